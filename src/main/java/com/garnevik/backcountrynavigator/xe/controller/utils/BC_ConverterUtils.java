package com.garnevik.backcountrynavigator.xe.controller.utils;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

/** Coordinate conversions. */
public class BC_ConverterUtils {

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
