// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a mutable list of parts that a multi-part polyline is built from.
package com.esri.arcgisruntime.geometry;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class PartCollection extends AbstractList<Part> {
    final SpatialReference mSpatialReference;
    private final List<Part> mParts = new ArrayList<>();

    public PartCollection(SpatialReference spatialReference) {
        mSpatialReference = spatialReference;
    }

    @Override
    public Part get(int index) {
        return mParts.get(index);
    }

    @Override
    public int size() {
        return mParts.size();
    }

    @Override
    public void add(int index, Part part) {
        mParts.add(index, part);
    }

    @Override
    public Part set(int index, Part part) {
        return mParts.set(index, part);
    }

    @Override
    public Part remove(int index) {
        return mParts.remove(index);
    }
}
