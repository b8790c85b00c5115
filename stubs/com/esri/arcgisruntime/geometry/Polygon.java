// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves.
// Rings are held open (the first point is not repeated at the end); the JSON closes them.
package com.esri.arcgisruntime.geometry;

import java.util.List;
import java.util.function.UnaryOperator;

public class Polygon extends Multipart {
    Polygon(List<List<Point>> parts, SpatialReference sr) {
        super(parts, sr);
    }

    public Polygon(PointCollection points) {
        this(one(points), sr(points.mSpatialReference, points));
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.POLYGON;
    }

    @Override
    Geometry map(UnaryOperator<Point> op, SpatialReference sr) {
        return new Polygon(mapParts(op), sr);
    }
}
