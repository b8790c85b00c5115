package com.garnevik.backcountrynavigator.xe.controller.utils;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

/**
 * Coordinate conversions: tiles of the Google/web tiling scheme to map coordinates, and typed
 * coordinates to points.
 */
public class BC_ConverterUtils {
    /** The Web Mercator bounds of a tile; rows count down from the top edge. */
    public static Envelope getEnvelopFromGoogleTile(TileID tile) {
        double size = 2 * BC_GlobalMapTiles.ORIGIN_SHIFT / (1 << tile.getLevel());
        double xMin = -BC_GlobalMapTiles.ORIGIN_SHIFT + tile.getX() * size;
        double yMax = BC_GlobalMapTiles.ORIGIN_SHIFT - tile.getY() * size;
        return new Envelope(xMin, yMax - size, xMin + size, yMax, SpatialReferences.getWebMercator());
    }

    /**
     * Reads "latitude, longitude" in decimal degrees (comma and/or spaces between) as a WGS84
     * point; null when the text is not two numbers in range.
     */
    public static Point toCoordinate(String text) {
        if (text == null) return null;
        String[] parts = text.trim().split("[,\\s]+");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0]);
            double lon = Double.parseDouble(parts[1]);
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) return null;
            return new Point(lon, lat, SpatialReferences.getWgs84());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
