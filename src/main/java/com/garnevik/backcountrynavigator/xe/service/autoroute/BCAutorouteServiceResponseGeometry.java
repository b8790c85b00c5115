/*
 * Geometry of a GeoJSON routing result: type names the geometry kind, coordinates lists its
 * positions as number lists.
 */
package com.garnevik.backcountrynavigator.xe.service.autoroute;

import java.util.List;

public class BCAutorouteServiceResponseGeometry {
    private List<List<Double>> coordinates;
    private String type;

    public List<List<Double>> getCoordinates() {
        return coordinates;
    }

    @Override
    public String toString() {
        return "BCAutorouteServiceResponseGeometry{" +
                "coordinates=" + coordinates +
                ", type='" + type + '\'' +
                '}';
    }
}
