// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// the unit of the azimuths of a geodetic distance.
package com.esri.arcgisruntime.geometry;

public class AngularUnit {
    private final AngularUnitId mId;

    public AngularUnit(AngularUnitId id) {
        mId = id;
    }
}
