// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// the read-only parts of a polyline or polygon.
package com.esri.arcgisruntime.geometry;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ImmutablePartCollection extends AbstractList<ImmutablePart> {
    private final List<List<Point>> mParts;

    ImmutablePartCollection(List<List<Point>> parts) {
        mParts = parts;
    }

    @Override
    public ImmutablePart get(int index) {
        return new ImmutablePart(mParts.get(index));
    }

    @Override
    public int size() {
        return mParts.size();
    }

    /** The points of all parts, one part after another. */
    public List<Point> getPartsAsPoints() {
        List<Point> all = new ArrayList<>();
        for (List<Point> part : mParts) all.addAll(part);
        return all;
    }
}
