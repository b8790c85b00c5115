// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// the base of all geometries. Geometries are immutable; two are equal when their ArcGIS JSON is.
package com.esri.arcgisruntime.geometry;

import java.util.List;
import java.util.function.UnaryOperator;

public abstract class Geometry {
    final SpatialReference mSpatialReference;

    Geometry(SpatialReference spatialReference) {
        mSpatialReference = spatialReference;
    }

    public SpatialReference getSpatialReference() {
        return mSpatialReference;
    }

    public abstract GeometryType getGeometryType();

    /** Every vertex, parts one after another. */
    abstract List<Point> points();

    /** The same shape with each vertex mapped, in another spatial reference. */
    abstract Geometry map(UnaryOperator<Point> op, SpatialReference spatialReference);

    public boolean hasZ() {
        for (Point p : points()) if (p.hasZ()) return true;
        return false;
    }

    public boolean hasM() {
        for (Point p : points()) if (p.hasM()) return true;
        return false;
    }

    public Envelope getExtent() {
        return Envelope.around(points(), hasZ(), hasM(), mSpatialReference);
    }

    public String toJson() {
        return GeometryJson.write(this);
    }

    public static Geometry fromJson(String json) {
        return GeometryJson.read(json);
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((Geometry) o).toJson().equals(toJson());
    }

    @Override
    public int hashCode() {
        return toJson().hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + toJson();
    }
}
