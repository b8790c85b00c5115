// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// the base of polylines and polygons, a list of parts of points.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.UnaryOperator;

public abstract class Multipart extends Geometry {
    final List<List<Point>> mParts;

    Multipart(List<List<Point>> parts, SpatialReference sr) {
        super(sr);
        List<List<Point>> own = new ArrayList<>();
        for (List<Point> part : parts) {
            List<Point> points = new ArrayList<>();
            for (Point p : part) points.add(p.at(sr));
            own.add(Collections.unmodifiableList(points));
        }
        mParts = Collections.unmodifiableList(own);
    }

    static List<List<Point>> one(List<Point> points) {
        List<List<Point>> parts = new ArrayList<>();
        if (!points.isEmpty()) parts.add(points);
        return parts;
    }

    static List<List<Point>> of(PartCollection parts) {
        List<List<Point>> all = new ArrayList<>();
        for (Part part : parts) all.add(part.mPoints);
        return all;
    }

    /** The spatial reference of the collection, or else of its first point. */
    static SpatialReference sr(SpatialReference given, List<Point> points) {
        return given != null || points.isEmpty() ? given : points.get(0).getSpatialReference();
    }

    public ImmutablePartCollection getParts() {
        return new ImmutablePartCollection(mParts);
    }

    @Override
    List<Point> points() {
        return getParts().getPartsAsPoints();
    }

    List<List<Point>> mapParts(UnaryOperator<Point> op) {
        List<List<Point>> parts = new ArrayList<>();
        for (List<Point> part : mParts) {
            List<Point> points = new ArrayList<>();
            for (Point p : part) points.add(op.apply(p));
            parts.add(points);
        }
        return parts;
    }
}
