/*
 * Abstract trip geometry that pairs a type string with coordinates of generic type T.
 */
package com.garnevik.backcountrynavigator.xe.service.trip.geometry;

public abstract class BCTripGeometry<T> {
    abstract public String getType();

    abstract public T getCoordinates();
}
