// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// one path or ring of a polyline or polygon.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.List;

public class Part {
    final SpatialReference mSpatialReference;
    final List<Point> mPoints;

    public Part(PointCollection points) {
        mSpatialReference = points.mSpatialReference;
        mPoints = new ArrayList<>(points);
    }
}
