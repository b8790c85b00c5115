package com.garnevik.backcountrynavigator.xe.controller.utils;

import com.esri.arcgisruntime.arcgisservices.LevelOfDetail;
import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.garnevik.backcountrynavigator.xe.controller.database.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Tile pyramid of the Google/web tiling scheme: 256 pixel tiles in Web Mercator, one tile at
 * level 0, each level doubling the tiles per side.
 */
public class BC_GlobalMapTiles {
    public static final double ORIGIN_SHIFT = 2 * Math.PI * 6378137 / 2.0;
    static final double INITIAL_RESOLUTION = 2 * Math.PI * 6378137 / 256;
    static final double SCALE_AT_LEVEL_0 = 591657527.591555;

    /** Levels 0 to maxLevel of the scheme, as an ArcGIS tiling scheme. */
    static TileInfo createTileInfo(int maxLevel) {
        List<LevelOfDetail> levels = new ArrayList<>();
        for (int level = 0; level <= maxLevel; level++) {
            levels.add(new LevelOfDetail(level, INITIAL_RESOLUTION / (1 << level), SCALE_AT_LEVEL_0 / (1 << level)));
        }
        return new TileInfo(96, TileInfo.ImageFormat.PNG, levels,
                new Point(-ORIGIN_SHIFT, ORIGIN_SHIFT, SpatialReferences.getWebMercator()),
                SpatialReferences.getWebMercator(), 256, 256);
    }

    /** Tiling for a prebuilt tile database; its levels run up to zoom 17 (stored z 0). */
    public static TileInfo CreateTileInfo(String prebuiltPath, String shortName, metadata metadata) {
        return createTileInfo(17);
    }

    public static Envelope getWorldWebExtent() {
        return new Envelope(-ORIGIN_SHIFT, -ORIGIN_SHIFT, ORIGIN_SHIFT, ORIGIN_SHIFT, SpatialReferences.getWebMercator());
    }

    /** The tiles of level zoom that cover the given tile (zoom at or above the tile's level). */
    public static List<TileID> getGoogleTilesByZoomAndTile(TileID tile, int zoom) {
        List<TileID> tiles = new ArrayList<>();
        int factor = 1 << (zoom - tile.getLevel());
        for (int dx = 0; dx < factor; dx++) {
            for (int dy = 0; dy < factor; dy++) {
                tiles.add(new TileID(zoom, tile.getX() * factor + dx, tile.getY() * factor + dy));
            }
        }
        return tiles;
    }
}
