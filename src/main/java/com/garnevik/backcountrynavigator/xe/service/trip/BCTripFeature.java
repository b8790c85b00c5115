/*
 * Holds a trip feature's properties and geometry in private fields exposed through getters;
 * nothing in the class assigns them.
 */
package com.garnevik.backcountrynavigator.xe.service.trip;

import com.garnevik.backcountrynavigator.xe.service.trip.geometry.BCTripGeometry;

public class BCTripFeature {
    private BCTripProperties properties;
    public BCTripProperties getProperties(){
        return properties;
    }
    private BCTripGeometry geometry;
    public BCTripGeometry getGeometry(){
        return geometry;
    }

}
