/*
 * Accumulates track statistics one segment at a time. addSegment adds distance and time, counts
 * each altitude change as gain or loss, tracks the altitude range, and keeps both the latest and
 * the highest speed. fromPolyline feeds a stored track through the same method, so a saved track
 * and a live one add up alike. The getters report an altitude range that was never set as 0.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment.statistic.model;

import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReferences;

import java.util.List;

/**
 * Statistics of one track: distance in kilometers, times in milliseconds, altitudes in meters and
 * speeds in meters per second.
 */
public class BCUserStatistic {
    private double lastDistance;
    private long elapsedTime;
    private long movingTime;
    private double lastAltitudeGain;
    private double lastAltitudeLoss;
    /**
     * NaN marks that no altitude has been seen yet, so the first value sets both bounds even when
     * it is zero or negative.
     */
    private double minAltitude = Double.NaN;
    private double maxAltitude = Double.NaN;
    private double currentSpeed;
    private double maxSpeed;

    /**
     * Statistics of a stored track, its points carrying the altitude as z and the fix time in
     * milliseconds as m.
     */
    public static BCUserStatistic fromPolyline(Polyline polyline) {
        BCUserStatistic stat = new BCUserStatistic();
        // Projected to WGS84 so that each pair of points can be measured geodetically in meters.
        Polyline wgs = (Polyline) GeometryEngine.project(polyline, SpatialReferences.getWgs84());
        List<Point> points = wgs.getParts().getPartsAsPoints();
        for (int i = 1; i < points.size(); i++) {
            Point a = points.get(i - 1), b = points.get(i);
            PointCollection pc = new PointCollection(SpatialReferences.getWgs84());
            pc.add(a);
            pc.add(b);
            double meters = GeometryEngine.lengthGeodetic(new Polyline(pc), new LinearUnit(LinearUnitId.METERS), GeodeticCurveType.GEODESIC);
            // Point m values are fix times in milliseconds. A pair 20,000 ms apart covering 50 m
            // gives 50 * 1000 / 20000 = 2.5 m/s, and a zero or negative time gives a speed of 0.
            long millis = (long) (b.getM() - a.getM());
            stat.addSegment(meters, millis, a.getZ(), b.getZ(), millis > 0 ? meters * 1000 / millis : 0, true);
        }
        return stat;
    }

    /**
     * Adds one recorded segment; its time counts as moving time unless moving is false.
     */
    public void addSegment(double meters, long millis, double fromAltitude, double toAltitude, double speed, boolean moving) {
        lastDistance += meters / 1000;
        // Negative time is clamped to 0, so it never reduces either total.
        elapsedTime += Math.max(0, millis);
        if (moving) {
            movingTime += Math.max(0, millis);
        }
        double climb = toAltitude - fromAltitude;
        // A climb from 100 m to 120 m adds 20 to gain. Going from 120 m to 110 m gives -10, which
        // adds 10 to loss, so both totals stay positive.
        if (climb > 0) {
            lastAltitudeGain += climb;
        } else {
            lastAltitudeLoss -= climb;
        }
        for (double alt : new double[]{fromAltitude, toAltitude}) {
            if (Double.isNaN(minAltitude) || alt < minAltitude) minAltitude = alt;
            if (Double.isNaN(maxAltitude) || alt > maxAltitude) maxAltitude = alt;
        }
        currentSpeed = speed;
        maxSpeed = Math.max(maxSpeed, speed);
    }

    public double getLastDistance() {
        return lastDistance;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public long getMovingTime() {
        return movingTime;
    }

    public double getLastAltitudeGain() {
        return lastAltitudeGain;
    }

    public double getLastAltitudeLoss() {
        return lastAltitudeLoss;
    }

    public double getMinAltitude() {
        return Double.isNaN(minAltitude) ? 0 : minAltitude;
    }

    public double getMaxAltitude() {
        return Double.isNaN(maxAltitude) ? 0 : maxAltitude;
    }

    public double getCurrentSpeed() {
        return currentSpeed;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    /** Average speed over the moving time, in meters per second. */
    public double getAverageSpeed() {
        // Kilometers times 1000 gives meters, and the second factor of 1000 turns per-millisecond
        // into per-second. For example, 3 km over 1,800,000 ms gives 3,000,000 / 1,800,000 ≈ 1.67
        // m/s. With no moving time the result is 0.
        return movingTime > 0 ? lastDistance * 1000 * 1000 / movingTime : 0;
    }
}
