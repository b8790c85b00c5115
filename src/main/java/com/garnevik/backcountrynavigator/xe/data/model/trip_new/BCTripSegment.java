/*
 * Carries a trip segment's id as a string, which is read back through getId.
 */
package com.garnevik.backcountrynavigator.xe.data.model.trip_new;

public class BCTripSegment {

    private String id;


    public void setName(String name) {
    }

    public void setTripId(String id) {

    }

    public String getId() {
        return id;
    }
}
