// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a read-only part of a polyline or polygon.
package com.esri.arcgisruntime.geometry;

import java.util.List;

public final class ImmutablePart {
    final List<Point> mPoints;

    ImmutablePart(List<Point> points) {
        mPoints = points;
    }

    public Point getPoint(int index) {
        return mPoints.get(index);
    }
}
