// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves.
package com.esri.arcgisruntime.geometry;

import java.util.List;
import java.util.function.UnaryOperator;

/**
 * Builds a polyline from points or parts; map rebuilds it from mapParts(op) in sr.
 */
public class Polyline extends Multipart {
    Polyline(List<List<Point>> parts, SpatialReference sr) {
        super(parts, sr);
    }

    public Polyline(PointCollection points) {
        this(one(points), sr(points.mSpatialReference, points));
    }

    public Polyline(PartCollection parts) {
        super(of(parts), parts.mSpatialReference);
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.POLYLINE;
    }

    @Override
    Geometry map(UnaryOperator<Point> op, SpatialReference sr) {
        return new Polyline(mapParts(op), sr);
    }
}
