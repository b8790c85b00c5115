// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a mutable list of points that geometries are built from.
package com.esri.arcgisruntime.geometry;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class PointCollection extends AbstractList<Point> {
    final SpatialReference mSpatialReference;
    private final List<Point> mPoints = new ArrayList<>();

    public PointCollection(SpatialReference spatialReference) {
        mSpatialReference = spatialReference;
    }

    @Override
    public Point get(int index) {
        return mPoints.get(index);
    }

    @Override
    public int size() {
        return mPoints.size();
    }

    @Override
    public void add(int index, Point point) {
        mPoints.add(index, point);
    }

    @Override
    public Point set(int index, Point point) {
        return mPoints.set(index, point);
    }

    @Override
    public Point remove(int index) {
        return mPoints.remove(index);
    }
}
