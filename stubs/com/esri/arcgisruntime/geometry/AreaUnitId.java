// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves.
package com.esri.arcgisruntime.geometry;

public enum AreaUnitId {
    SQUARE_METERS(1.0);

    final double mSquareMeters;

    AreaUnitId(double squareMeters) {
        mSquareMeters = squareMeters;
    }
}
