/*
 * Converts ArcGIS geometries to Android Location objects in WGS84 so exporters can write latitude,
 * longitude, altitude and time.
 */
package com.garnevik.backcountrynavigator.xe.data.exports;

import android.location.Location;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

public class BaseExporter {

    /**
     * Uses the centre of the geometry's extent, which for a point is the point itself and for a
     * line or polygon is its bounding-box centre. After projecting to WGS84, Y becomes latitude
     * and X longitude.
     */
    Location getLocationByGeometry(Geometry geometry) {
        Point point = (Point) GeometryEngine.project(geometry.getExtent().getCenter(),
                SpatialReferences.getWgs84());
        Location location = new Location("location");
        location.setLatitude(point.getY());
        location.setLongitude(point.getX());
        location.setAltitude(point.getZ());
        // The M value is read as milliseconds and cast to long, so any fraction is dropped;
        // setAltitude also marks the location as having altitude.
        location.setTime((long) point.getM());
        return location;
    }


    /**
     * Same conversion for a single point; the provider string "location" is what GPXExporter
     * checks to leave out the <src> element.
     */
    public static Location getLocationByPoint(Point point) {
        Point wgs84Point = (Point) GeometryEngine.project(point.getExtent().getCenter(),
                SpatialReferences.getWgs84());
        Location location = new Location("location");
        location.setLatitude(wgs84Point.getY());
        location.setLongitude(wgs84Point.getX());
        location.setAltitude(wgs84Point.getZ());
        location.setTime((long) wgs84Point.getM());
        return location;
    }

}
