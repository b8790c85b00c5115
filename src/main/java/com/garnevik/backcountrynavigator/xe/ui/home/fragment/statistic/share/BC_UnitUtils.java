package com.garnevik.backcountrynavigator.xe.ui.home.fragment.statistic.share;

import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;

import java.util.Locale;

/**
 * Conversions between meters and the distance unit chosen in the settings.
 */
public class BC_UnitUtils {

    public static double meterToFeet(double meters) {
        return meters * 3.28084;
    }

    /** The distance unit name BCUtils formats with: "mi" for the Miles setting, else "km". */
    public static String distanceUnit(SettingInfos settings) {
        return settings != null && settings.getDistance() == SettingInfos.DISTANCE.Miles ? "mi" : "km";
    }

    /** A speed in meters per second as text in mph or km/h. */
    public static String speed(double metersPerSecond, SettingInfos settings) {
        if ("mi".equals(distanceUnit(settings))) {
            return String.format(Locale.US, "%.1f mph", metersPerSecond * 3600 / 1609.344);
        }
        return String.format(Locale.US, "%.1f km/h", metersPerSecond * 3.6);
    }
}
