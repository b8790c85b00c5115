// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a spatial reference known by its well-known id. 102100 is the old id of Web Mercator (3857).
package com.esri.arcgisruntime.geometry;

public final class SpatialReference {
    private final int mWkid;

    private SpatialReference(int wkid) {
        mWkid = wkid;
    }

    public static SpatialReference create(int wkid) {
        return new SpatialReference(wkid == 102100 || wkid == 102113 || wkid == 900913 ? 3857 : wkid);
    }

    public int getWkid() {
        return mWkid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SpatialReference && ((SpatialReference) o).mWkid == mWkid;
    }

    @Override
    public int hashCode() {
        return mWkid;
    }

    @Override
    public String toString() {
        return "SpatialReference(" + mWkid + ")";
    }
}
