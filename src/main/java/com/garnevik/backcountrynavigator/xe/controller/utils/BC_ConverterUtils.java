package com.garnevik.backcountrynavigator.xe.controller.utils;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReferences;

/**
 * Conversions between tiles of the Google/web tiling scheme and map coordinates.
 */
public class BC_ConverterUtils {
    /** The Web Mercator bounds of a tile; rows count down from the top edge. */
    public static Envelope getEnvelopFromGoogleTile(TileID tile) {
        double size = 2 * BC_GlobalMapTiles.ORIGIN_SHIFT / (1 << tile.getLevel());
        double xMin = -BC_GlobalMapTiles.ORIGIN_SHIFT + tile.getX() * size;
        double yMax = BC_GlobalMapTiles.ORIGIN_SHIFT - tile.getY() * size;
        return new Envelope(xMin, yMax - size, xMin + size, yMax, SpatialReferences.getWebMercator());
    }
}
