package com.garnevik.backcountrynavigator.xe.controller.utils;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos.COORDINATES;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
     * Reads "latitude, longitude" (comma and/or spaces between) as a WGS84 point, each value in
     * signed decimal degrees or in any of the formats toCoordinateText writes ("45° 30.250' N",
     * "45° 30' 15.0\" N"); null when the text is not two values in range.
     */
    public static Point toCoordinate(String text) {
        if (text == null) return null;
        Matcher m = LAT_LON.matcher(text.trim());
        if (!m.matches()) return null;
        double lat = degrees(m, 1, "S");
        double lon = degrees(m, 5, "W");
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) return null;
        return new Point(lon, lat, SpatialReferences.getWgs84());
    }

    /** Degrees, then optional minutes (') and seconds ("), then an optional hemisphere letter. */
    private static String value(String hemispheres) {
        return "(-?\\d+(?:\\.\\d+)?)°?\\s*(?:(\\d+(?:\\.\\d+)?)'\\s*)?(?:(\\d+(?:\\.\\d+)?)\"\\s*)?([" + hemispheres + "]?)";
    }

    private static final Pattern LAT_LON = Pattern.compile(value("NS") + "\\s*[,\\s]\\s*" + value("EW"));

    /** The value whose degrees are in the given group; negative with a minus or the negative hemisphere. */
    private static double degrees(Matcher m, int group, String negative) {
        double value = Math.abs(Double.parseDouble(m.group(group)));
        if (m.group(group + 1) != null) value += Double.parseDouble(m.group(group + 1)) / 60;
        if (m.group(group + 2) != null) value += Double.parseDouble(m.group(group + 2)) / 3600;
        return m.group(group).startsWith("-") || negative.equals(m.group(group + 3)) ? -value : value;
    }

    /** The point as "latitude, longitude" in the given format: decimal degrees, degrees and minutes, or degrees, minutes and seconds. */
    public static String toCoordinateText(Point point, COORDINATES format) {
        return toText(point.getY(), "N", "S", format) + ", " + toText(point.getX(), "E", "W", format);
    }

    private static String toText(double value, String positive, String negative, COORDINATES format) {
        String hemisphere = value < 0 ? negative : positive;
        if (format == COORDINATES.DegMin) {
            long thousandths = Math.round(Math.abs(value) * 60000);
            return String.format(Locale.US, "%d° %.3f' %s", thousandths / 60000, thousandths % 60000 / 1000.0, hemisphere);
        }
        if (format == COORDINATES.DegMinSec) {
            long tenths = Math.round(Math.abs(value) * 36000);
            return String.format(Locale.US, "%d° %d' %.1f\" %s", tenths / 36000, tenths % 36000 / 600, tenths % 600 / 10.0, hemisphere);
        }
        return String.format(Locale.US, "%.6f", value);
    }
}
