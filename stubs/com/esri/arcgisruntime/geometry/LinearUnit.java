// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a length unit, converting from meters.
package com.esri.arcgisruntime.geometry;

public class LinearUnit {
    private final LinearUnitId mId;

    public LinearUnit(LinearUnitId id) {
        mId = id;
    }

    double fromMeters(double meters) {
        return meters / mId.mMeters;
    }
}
