package com.garnevik.backcountrynavigator.xe.ui.home.fragment.statistic.share;

import android.location.Location;

import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polyline;
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;
import com.garnevik.backcountrynavigator.xe.share.BCStatHolder;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.DateTimeUtils;
import com.garnevik.backcountrynavigator.xe.ui.home.fragment.statistic.model.BCUserStatistic;

import java.util.Arrays;
import java.util.List;

/**
 * Accumulates the statistics of the track being recorded and publishes them on BCStatHolder.
 */
public class BC_StatsUtils {
    private static BCUserStatistic current = new BCUserStatistic();

    /**
     * Adds the recorded segment (from previous to point) and returns the notification texts: the
     * distance, a one-line summary and an HTML detail. The segment's time counts as moving unless
     * activity recognition is connected and reports the user still.
     */
    public static List<String> updateStatistics(Polyline segment, Point previous, Point point, Location location,
                                                SettingInfos settings, boolean isStill, boolean isARConnected) {
        double meters = GeometryEngine.lengthGeodetic(segment, new LinearUnit(LinearUnitId.METERS), GeodeticCurveType.GEODESIC);
        long millis = (long) (point.getM() - previous.getM());
        double speed = location.hasSpeed() ? location.getSpeed() : (millis > 0 ? meters * 1000 / millis : 0);
        current.addSegment(meters, millis, previous.getZ(), point.getZ(), speed, !(isARConnected && isStill));
        BCStatHolder.INSTANCE.getTrackStat().postValue(current);

        String unit = BC_UnitUtils.distanceUnit(settings);
        String distance = BCUtils.convertDistanceMeterAndFeet(current.getLastDistance() * 1000, unit);
        String line = "Moving " + DateTimeUtils.printElapsed(current.getMovingTime())
                + " | " + BC_UnitUtils.speed(current.getCurrentSpeed(), settings);
        String detail = "Elapsed: " + DateTimeUtils.printElapsed(current.getElapsedTime())
                + "<br>Average: " + BC_UnitUtils.speed(current.getAverageSpeed(), settings)
                + "<br>Gain/Loss: " + BCUtils.convertAltitudeMeterAndFeet(current.getLastAltitudeGain(), unit)
                + " / " + BCUtils.convertAltitudeMeterAndFeet(current.getLastAltitudeLoss(), unit);
        return Arrays.asList(distance, line, detail);
    }

    /** Starts the statistics of a new track. */
    public static void reset() {
        current = new BCUserStatistic();
        BCStatHolder.INSTANCE.getTrackStat().postValue(current);
    }
}
