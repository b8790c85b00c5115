// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves.
package com.esri.arcgisruntime.geometry;

public final class GeodeticDistanceResult {
    private final double mDistance;

    GeodeticDistanceResult(double distance) {
        mDistance = distance;
    }

    public double getDistance() {
        return mDistance;
    }
}
