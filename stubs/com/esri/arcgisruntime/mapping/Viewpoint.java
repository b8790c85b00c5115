// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// where a map view looks: a center point at a scale.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Point;

public class Viewpoint {
    public enum Type { CENTER_AND_SCALE }

    private final Point mCenter;
    private final double mScale;

    public Viewpoint(Point center, double scale) {
        mCenter = center;
        mScale = scale;
    }

    public Point getTargetGeometry() {
        return mCenter;
    }

    public double getTargetScale() {
        return mScale;
    }
}
