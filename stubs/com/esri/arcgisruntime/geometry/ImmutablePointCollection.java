// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// the read-only points of a multipoint.
package com.esri.arcgisruntime.geometry;

import java.util.AbstractList;
import java.util.List;

public final class ImmutablePointCollection extends AbstractList<Point> {
    private final List<Point> mPoints;

    ImmutablePointCollection(List<Point> points) {
        mPoints = points;
    }

    @Override
    public Point get(int index) {
        return mPoints.get(index);
    }

    @Override
    public int size() {
        return mPoints.size();
    }
}
