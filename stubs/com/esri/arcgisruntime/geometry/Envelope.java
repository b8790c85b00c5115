// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// an axis-aligned box, with z and m ranges when the geometry it bounds has them.
package com.esri.arcgisruntime.geometry;

import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

public class Envelope extends Geometry {
    final double mXMin, mYMin, mXMax, mYMax, mZMin, mZMax, mMMin, mMMax;

    Envelope(double xMin, double yMin, double xMax, double yMax, double zMin, double zMax,
             double mMin, double mMax, SpatialReference sr) {
        super(sr);
        mXMin = Math.min(xMin, xMax);
        mXMax = Math.max(xMin, xMax);
        mYMin = Math.min(yMin, yMax);
        mYMax = Math.max(yMin, yMax);
        mZMin = zMin;
        mZMax = zMax;
        mMMin = mMin;
        mMMax = mMax;
    }

    public Envelope(double xMin, double yMin, double xMax, double yMax, SpatialReference spatialReference) {
        this(xMin, yMin, xMax, yMax, Double.NaN, Double.NaN, Double.NaN, Double.NaN, spatialReference);
    }

    static Envelope around(List<Point> points, boolean hasZ, boolean hasM, SpatialReference sr) {
        double[] v = {Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN};
        for (Point p : points) {
            widen(v, 0, p.mX);
            widen(v, 2, p.mY);
            if (hasZ) widen(v, 4, p.mZ);
            if (hasM) widen(v, 6, p.mM);
        }
        return new Envelope(v[0], v[2], v[1], v[3], v[4], v[5], v[6], v[7], sr);
    }

    private static void widen(double[] v, int i, double value) {
        if (Double.isNaN(value)) return;
        v[i] = Double.isNaN(v[i]) ? value : Math.min(v[i], value);
        v[i + 1] = Double.isNaN(v[i + 1]) ? value : Math.max(v[i + 1], value);
    }

    /** The middle of the box; z and m are the middles of their ranges. */
    public Point getCenter() {
        boolean hasZ = !Double.isNaN(mZMin), hasM = !Double.isNaN(mMMin);
        return new Point((mXMin + mXMax) / 2, (mYMin + mYMax) / 2, (mZMin + mZMax) / 2, (mMMin + mMMax) / 2,
                hasZ, hasM, mSpatialReference);
    }

    @Override
    public boolean hasZ() {
        return !Double.isNaN(mZMin);
    }

    @Override
    public boolean hasM() {
        return !Double.isNaN(mMMin);
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.ENVELOPE;
    }

    @Override
    List<Point> points() {
        if (Double.isNaN(mXMin)) return Arrays.asList();
        return Arrays.asList(new Point(mXMin, mYMin, mZMin, mMMin, hasZ(), hasM(), mSpatialReference),
                new Point(mXMax, mYMax, mZMax, mMMax, hasZ(), hasM(), mSpatialReference));
    }

    @Override
    Geometry map(UnaryOperator<Point> op, SpatialReference sr) {
        List<Point> corners = Arrays.asList(op.apply(new Point(mXMin, mYMin, sr)), op.apply(new Point(mXMax, mYMin, sr)),
                op.apply(new Point(mXMin, mYMax, sr)), op.apply(new Point(mXMax, mYMax, sr)));
        Envelope box = around(corners, false, false, sr);
        return new Envelope(box.mXMin, box.mYMin, box.mXMax, box.mYMax, mZMin, mZMax, mMMin, mMMax, sr);
    }
}
