// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// an area unit, converting from square meters.
package com.esri.arcgisruntime.geometry;

public class AreaUnit {
    private final AreaUnitId mId;

    public AreaUnit(AreaUnitId id) {
        mId = id;
    }

    double fromSquareMeters(double squareMeters) {
        return squareMeters / mId.mSquareMeters;
    }
}
