/*
 * Declares a color accessor for trip properties.
 */
package com.garnevik.backcountrynavigator.xe.service.trip;

public class BCTripProperties {

    public  BCTripColor getColor(){
        throw null;
    }
}
