// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// the tiling scheme of a tiled layer, kept as its maker gives it (no renderer reads it here).
package com.esri.arcgisruntime.arcgisservices;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.List;

public final class TileInfo {
    public enum ImageFormat { PNG, PNG8, PNG24, PNG32, JPG, MIXED, UNKNOWN }

    private final int mDpi, mTileHeight, mTileWidth;
    private final ImageFormat mFormat;
    private final List<LevelOfDetail> mLevelsOfDetail;
    private final Point mOrigin;
    private final SpatialReference mSpatialReference;

    public TileInfo(int dpi, ImageFormat format, List<LevelOfDetail> levelsOfDetail, Point origin,
                    SpatialReference spatialReference, int tileHeight, int tileWidth) {
        mDpi = dpi;
        mFormat = format;
        mLevelsOfDetail = new ArrayList<>(levelsOfDetail);
        mOrigin = origin;
        mSpatialReference = spatialReference;
        mTileHeight = tileHeight;
        mTileWidth = tileWidth;
    }
}
