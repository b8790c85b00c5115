/*
 * Checks that BaseExporter.getLocationByPoint turns a Web Mercator point carrying Z and M into a
 * Location in degrees, with Z as the altitude and M as the fix time in milliseconds.
 */
package com.garnevik.backcountrynavigator.xe.data.exports;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.location.Location;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the exporter needs no app set-up
public class BaseExporterTest {

    @Test
    public void aWebMercatorPointExportsAsLatitudeLongitudeAltitudeAndTime() {
        // The point is built in WGS84 at longitude 7.3, latitude 45.2 and then projected to Web
        // Mercator, so the degree checks below pass only if it is brought back to WGS84.
        Point drawn = (Point) GeometryEngine.project(
                Point.createWithM(7.3, 45.2, 1500.0, 1_600_000_060_000d, SpatialReferences.getWgs84()),
                SpatialReferences.getWebMercator());
        Location location = BaseExporter.getLocationByPoint(drawn);
        assertEquals(45.2, location.getLatitude(), 1e-9);
        assertEquals(7.3, location.getLongitude(), 1e-9);
        assertEquals(1500.0, location.getAltitude(), 0);
        assertEquals(1_600_000_060_000L, location.getTime());
    }
}
