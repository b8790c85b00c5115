// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// one zoom level of a tiling scheme.
package com.esri.arcgisruntime.arcgisservices;

public final class LevelOfDetail {
    private final int mLevel;
    private final double mResolution, mScale;

    public LevelOfDetail(int level, double resolution, double scale) {
        mLevel = level;
        mResolution = resolution;
        mScale = scale;
    }
}
