// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// the nearest coordinate found by GeometryEngine.nearestCoordinate.
package com.esri.arcgisruntime.geometry;

public final class ProximityResult {
    private final Point mCoordinate;

    ProximityResult(Point coordinate) {
        mCoordinate = coordinate;
    }

    public Point getCoordinate() {
        return mCoordinate;
    }
}
