// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.UnaryOperator;

public class Multipoint extends Geometry {
    private final List<Point> mPoints;

    /**
     * Only package code can build one here, unlike ArcGIS Runtime, where
     * Multipoint(PointCollection) is public.
     */
    Multipoint(List<Point> points, SpatialReference sr) {
        super(sr);
        List<Point> own = new ArrayList<>();
        for (Point p : points) own.add(p.at(sr));
        mPoints = Collections.unmodifiableList(own);
    }

    public ImmutablePointCollection getPoints() {
        return new ImmutablePointCollection(mPoints);
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.MULTIPOINT;
    }

    @Override
    List<Point> points() {
        return mPoints;
    }

    @Override
    Geometry map(UnaryOperator<Point> op, SpatialReference sr) {
        List<Point> points = new ArrayList<>();
        for (Point p : mPoints) points.add(op.apply(p));
        return new Multipoint(points, sr);
    }
}
