package com.garnevik.backcountrynavigator.xe.controller.layer;

import com.esri.arcgisruntime.arcgisservices.LevelOfDetail;
import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Tiling schemes for layers drawn from online tiles of the Google/web tiling scheme.
 */
public class BC_OnlineMapLayer {
    private static final double ORIGIN_SHIFT = Math.PI * 6378137;
    private static final double INITIAL_RESOLUTION = 2 * ORIGIN_SHIFT / 256;
    private static final double SCALE_AT_LEVEL_0 = 591657527.591555;

    /** Levels minLevel to maxLevel of Web Mercator 256 pixel tiles; "none" means no image format is fixed. */
    public static TileInfo CreateTileInfo(int minLevel, int maxLevel, String format) {
        List<LevelOfDetail> levels = new ArrayList<>();
        for (int level = minLevel; level <= maxLevel; level++) {
            levels.add(new LevelOfDetail(level, INITIAL_RESOLUTION / (1 << level), SCALE_AT_LEVEL_0 / (1 << level)));
        }
        TileInfo.ImageFormat imageFormat = "none".equals(format) ? TileInfo.ImageFormat.UNKNOWN
                : TileInfo.ImageFormat.valueOf(format.toUpperCase());
        return new TileInfo(96, imageFormat, levels, new Point(-ORIGIN_SHIFT, ORIGIN_SHIFT, SpatialReferences.getWebMercator()),
                SpatialReferences.getWebMercator(), 256, 256);
    }
}
