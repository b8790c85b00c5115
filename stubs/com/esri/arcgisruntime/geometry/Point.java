// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a point with x, y and optional z and m (NaN when absent).
package com.esri.arcgisruntime.geometry;

import java.util.Collections;
import java.util.List;
import java.util.function.UnaryOperator;

/**
 * Keeps x, y and optional z and m, storing NaN when one is absent; map applies op, then at(sr)
 * keeps the point when sr is null or equal, else rebuilds it there.
 */
public class Point extends Geometry {
    final double mX, mY, mZ, mM;
    final boolean mHasZ, mHasM;

    Point(double x, double y, double z, double m, boolean hasZ, boolean hasM, SpatialReference sr) {
        super(sr);
        mX = x;
        mY = y;
        mZ = hasZ ? z : Double.NaN;
        mM = hasM ? m : Double.NaN;
        mHasZ = hasZ;
        mHasM = hasM;
    }

    public Point(double x, double y, SpatialReference spatialReference) {
        this(x, y, Double.NaN, Double.NaN, false, false, spatialReference);
    }

    public Point(double x, double y, double z, SpatialReference spatialReference) {
        this(x, y, z, Double.NaN, true, false, spatialReference);
    }

    public static Point createWithM(double x, double y, double m, SpatialReference spatialReference) {
        return new Point(x, y, Double.NaN, m, false, true, spatialReference);
    }

    public static Point createWithM(double x, double y, double z, double m, SpatialReference spatialReference) {
        return new Point(x, y, z, m, true, true, spatialReference);
    }

    public static Point createWithM(double x, double y, double z, double m) {
        return new Point(x, y, z, m, true, true, null);
    }

    public double getX() {
        return mX;
    }

    public double getY() {
        return mY;
    }

    public double getZ() {
        return mZ;
    }

    public double getM() {
        return mM;
    }

    @Override
    public boolean hasZ() {
        return mHasZ;
    }

    @Override
    public boolean hasM() {
        return mHasM;
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.POINT;
    }

    Point at(double x, double y, SpatialReference sr) {
        return new Point(x, y, mZ, mM, mHasZ, mHasM, sr);
    }

    @Override
    List<Point> points() {
        return Double.isNaN(mX) ? Collections.<Point>emptyList() : Collections.singletonList(this);
    }

    @Override
    Geometry map(UnaryOperator<Point> op, SpatialReference sr) {
        return op.apply(this).at(sr);
    }

    Point at(SpatialReference sr) {
        return sr == null || sr.equals(mSpatialReference) ? this : at(mX, mY, sr);
    }
}
