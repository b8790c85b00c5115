package com.garnevik.backcountrynavigator.xe.data.exports;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.location.Location;

import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the exporter needs no app set-up
public class BaseExporterTest {

    private static double haversine(Point a, Point b) {
        double dLat = Math.toRadians(b.getY() - a.getY()), dLon = Math.toRadians(b.getX() - a.getX());
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.getY())) * Math.cos(Math.toRadians(b.getY())) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }

    @Test
    public void trackSurvivesStoreAndProjectionAndExportsItsPoints() {
        PointCollection pc = new PointCollection(SpatialReferences.getWgs84());
        pc.add(Point.createWithM(7.0, 45.0, 1200.5, 1_600_000_000_000d, SpatialReferences.getWgs84()));
        pc.add(Point.createWithM(7.3, 45.2, 1500.0, 1_600_000_060_000d, SpatialReferences.getWgs84()));
        pc.add(Point.createWithM(7.1, 45.6, 900.25, 1_600_000_120_000d, SpatialReferences.getWgs84()));
        Polyline line = new Polyline(pc);

        double expected = haversine(pc.get(0), pc.get(1)) + haversine(pc.get(1), pc.get(2));
        double length = GeometryEngine.lengthGeodetic(line, new LinearUnit(LinearUnitId.METERS), GeodeticCurveType.GEODESIC);
        assertEquals(expected, length, expected * 0.005);

        // Trips are stored as ArcGIS JSON: z and m come back.
        Polyline stored = (Polyline) Geometry.fromJson(line.toJson());
        assertEquals(line, stored);
        List<Point> points = stored.getParts().getPartsAsPoints();
        assertEquals(900.25, points.get(2).getZ(), 0);
        assertEquals(1_600_000_120_000d, points.get(2).getM(), 0);

        Polyline mercator = (Polyline) GeometryEngine.project(stored, SpatialReferences.getWebMercator());
        Point m1 = mercator.getParts().get(0).getPoint(1);
        assertEquals(7.3 * Math.PI / 180 * 6378137, m1.getX(), 1e-6);
        Polyline back = (Polyline) GeometryEngine.project(mercator, SpatialReferences.getWgs84());
        assertEquals(45.2, back.getParts().get(0).getPoint(1).getY(), 1e-9);

        // The exporter reads a Web Mercator point back as latitude, longitude, altitude and time.
        Location location = BaseExporter.getLocationByPoint(m1);
        assertEquals(45.2, location.getLatitude(), 1e-9);
        assertEquals(7.3, location.getLongitude(), 1e-9);
        assertEquals(1500.0, location.getAltitude(), 0);
        assertEquals(1_600_000_060_000L, location.getTime());
    }
}
