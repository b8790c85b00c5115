/*
 * Reads and writes the app's settings in the default SharedPreferences of the application context,
 * through one lazily created instance. getSettingPreference gathers the settings into a new
 * SettingInfos, supplying a default for each missing key and turning stored strings into
 * SettingInfos enums through their fromString methods. The other methods each read or write a
 * single key, and every write uses apply, which updates the in-memory values at once and writes
 * them to disk in the background. The key strings are the stored names, so renaming one stops
 * reads of values saved under the old name.
 */
package com.garnevik.backcountrynavigator.xe.share;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;

/**
 * util of setting shared preference and information provider
 */

public class SettingPreferenceUtils {

    public static String ZOOM_PREFERENCE_KEY = "zoom_preference_key";
    public static String STATISTIC_PREFERENCE_KEY = "statistic_preference_key";
    public static String MAPSOURCE_PREFERENCE_KEY = "mapsource_preference_key";
    public static String FULLSCREEN_PREFERENCE_KEY = "fullscreen_preference_key";
    public static String KEEP_SCREEN_ON_PREFERENCE_KEY = "keep_screen_on_preference_key";
    public static String MAP_STORAGE_PREFERENCE_KEY = "map_storage_preference_key";
    public static String ALLOW_MAP_ROTATION_PREFERENCE_KEY = "allow_map_rotation_preference_key";
    public static String COMPASS_STYLE_PREFERENCE_KEY = "compass_style_preference_key";
    public static String SENSOR_COMPASS_PREFERENCE_KEY = "sensor_compass_preference_key";
    public static String AREA_PREFERENCE_KEY = "area_preference_key";
    public static String COORDINATES_PREFERENCE_KEY = "coordinates_preference_key";
    public static String DISTANCE_PREFERENCE_KEY = "distance_preference_key";
    public static String WAYPOINT_NAME_PREFERENCE_KEY = "waypoint_name_preference_key";
    public static String TRACK_NAME_PREFERENCE_KEY = "track_name_preference_key";
    public static String TRIP_NAME_PREFERENCE_KEY = "trip_name_preference_key";
    public static String OFFLINE_PREFERENCE_KEY = "offline_preference_key";
    public static String SCALE_BAR_PREFERENCE_KEY = "scale_bar_preference_key";
    public static String POWER_SAVING_PREFERENCE_KEY = "power_saving_preference_key";
    public static String STORAGE_USAGE_PREFERENCE_KEY = "storage_usage_preference_key";
    public static String TRIP_PREFIX_NAME_PREFERENCE_KEY = "trip_name_prefix_preference_key";
    public static String WAYPOINT_PREFIX_NAME_PREFERENCE_KEY = "waypoint_name_prefix_preference_key";
    public static String TRACK_PREFIX_NAME_PREFERENCE_KEY = "track_name_prefix_preference_key";
    public static String CUEBIQ_PREFERENCE_KEY = "cuebiq_preference_key";
    public static String APRSDROID_PREFERENCE_KEY = "aprsdroid_preference_key";
    public static String LOCATION_SHOWED_PREFERENCE_KEY = "location_showed_preference_key";

    /**
     * Created on the first getInstance call and reused afterwards; BCApp.getInstance() must
     * already return the running app at that point.
     */
    static SettingPreferenceUtils instance;
    public SharedPreferences mSharedPreferences;

    private SettingPreferenceUtils() {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(BCApp.getInstance().getApplicationContext());
    }

    public static SettingPreferenceUtils getInstance() {
        if (instance == null)
            instance = new SettingPreferenceUtils();

        return instance;
    }

    public SettingInfos getSettingPreference() {
        // Each call builds a new SettingInfos from the values stored at that moment.
        SettingInfos settingInfos = new SettingInfos();
        settingInfos.setShowFullScreenMode(mSharedPreferences.getBoolean(FULLSCREEN_PREFERENCE_KEY, false));
        settingInfos.setShowStats(mSharedPreferences.getBoolean(STATISTIC_PREFERENCE_KEY, true));
        settingInfos.setShowMapSources(mSharedPreferences.getBoolean(MAPSOURCE_PREFERENCE_KEY, true));

        settingInfos.setShowZoom(mSharedPreferences.getBoolean(ZOOM_PREFERENCE_KEY, true));
        settingInfos.setKeepScreenOn(mSharedPreferences.getBoolean(KEEP_SCREEN_ON_PREFERENCE_KEY, false));
        // This literal key and its default of 24 also appear in getWaypointSymbolWidth, so the two
        // must change together.
        settingInfos.setWaypointSymbolWidth(mSharedPreferences.getInt("waypoint_icon_size", 24));
        settingInfos.setDataStorage(SettingInfos.DATA_STORAGE.fromString(mSharedPreferences.getString(MAP_STORAGE_PREFERENCE_KEY, SettingInfos.DATA_STORAGE.INTERNAL.toString())));
        // The sample rate is stored as text: "5" becomes 5, while unparsable text such as "abc"
        // falls back to 1, the same as the missing-key default.
        String smapleRate = mSharedPreferences.getString(POWER_SAVING_PREFERENCE_KEY, "1");
        try {
            int rate = Integer.parseInt(smapleRate);
            settingInfos.setGpsSampleRate(rate);
        } catch (Exception e) {
            settingInfos.setGpsSampleRate(1);
        }

        settingInfos.setAllowMapRotation(mSharedPreferences.getBoolean(ALLOW_MAP_ROTATION_PREFERENCE_KEY, true));
        // Each stored string goes through its enum's fromString, and the default constant's name
        // is used when the key is absent.
        settingInfos.setCompassStyle(SettingInfos.COMPASS_STYLE.fromString(mSharedPreferences.getString(COMPASS_STYLE_PREFERENCE_KEY, SettingInfos.COMPASS_STYLE.ORIENTEERING.toString())));
        settingInfos.setCompassSensorType(SettingInfos.COMPASS_SENSOR_TYPE.fromString(mSharedPreferences.getString(SENSOR_COMPASS_PREFERENCE_KEY, SettingInfos.COMPASS_SENSOR_TYPE.MAGNETIC_ACCELEROMETER.toString())));
        settingInfos.setArea(SettingInfos.AREA.fromString(mSharedPreferences.getString(AREA_PREFERENCE_KEY, SettingInfos.AREA.Hec.toString())));
        settingInfos.setDistance(SettingInfos.DISTANCE.fromString(mSharedPreferences.getString(DISTANCE_PREFERENCE_KEY, SettingInfos.DISTANCE.Miles.toString())));
        settingInfos.setCoordinates(SettingInfos.COORDINATES.fromString(mSharedPreferences.getString(COORDINATES_PREFERENCE_KEY, SettingInfos.COORDINATES.Deg.toString())));
        settingInfos.setOffline(mSharedPreferences.getBoolean(OFFLINE_PREFERENCE_KEY, false));
        settingInfos.setWaypointOptionName(SettingInfos.WAYPOINT_NAME_OPTION.fromString(mSharedPreferences.getString(WAYPOINT_NAME_PREFERENCE_KEY, SettingInfos.WAYPOINT_NAME_OPTION.HHMM.toString())));
        settingInfos.setTrackOptionName(SettingInfos.TRACK_NAME_OPTION.fromString(mSharedPreferences.getString(TRACK_NAME_PREFERENCE_KEY, SettingInfos.TRACK_NAME_OPTION.DEF.toString())));
        // The trip name option is parsed with TRACK_NAME_OPTION and the DEF default, the same enum
        // and default as the track option.
        settingInfos.setTripOptionName(SettingInfos.TRACK_NAME_OPTION.fromString(mSharedPreferences.getString(TRIP_NAME_PREFERENCE_KEY, SettingInfos.TRACK_NAME_OPTION.DEF.toString())));
        settingInfos.setCuebiqAllowed(mSharedPreferences.getBoolean(CUEBIQ_PREFERENCE_KEY, false));
        settingInfos.setLocationAnalyticsShown(mSharedPreferences.getBoolean(LOCATION_SHOWED_PREFERENCE_KEY, false));
        settingInfos.setAprsDroidListener(mSharedPreferences.getBoolean(APRSDROID_PREFERENCE_KEY, false));
        // This key and the map rotation and activity recognition keys are declared further down.
        // Static fields are set when the class initializes, before any instance exists, so they
        // already hold their strings here.
        settingInfos.setAutoRouteTutorShow(mSharedPreferences.getBoolean(AUTO_ROUTE_TUTOR_KEY, true));
        // Map rotation is kept as text with NORTHUP as the default, in a form that
        // MiniCompassView.RotationMode.fromString can parse.
        settingInfos.setMapRotation(mSharedPreferences.getString(MAP_ROTATION_PREFERENCE_KEY, MiniCompassView.RotationMode.NORTHUP.toString()));
        settingInfos.setActivityRecognition(mSharedPreferences.getBoolean(ACTIVITY_RECOGNITION_KEY, true));
        return settingInfos;
    }

    /**
     * Goes through getInstance, so calling it may create the singleton.
     */
    public static void setOfflineModePreference(boolean isOffMode) {
        SharedPreferences.Editor editor = getInstance().mSharedPreferences.edit();
        editor.putBoolean(SettingPreferenceUtils.OFFLINE_PREFERENCE_KEY, isOffMode);
        editor.apply();
    }

    private static String LAST_FOLDER_SELECTED_KEY = "last_folder_selected_key";

    public void saveLastTripFolderSelected(String folderTitle) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(LAST_FOLDER_SELECTED_KEY, folderTitle);
        editor.apply();
    }

    private static String AUTO_ROUTE_TUTOR_KEY = "auto_route_tutor_key";

    public String getLastTripFolderSelected() {
        // Returns null when no folder has been saved yet.
        return mSharedPreferences.getString(LAST_FOLDER_SELECTED_KEY, null);
    }

    /**
     * Stores false for the tutorial flag, whose missing-key default in getSettingPreference is
     * true; no method here sets it back to true.
     */
    public void dontShowAutoRouteTutorSave() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(AUTO_ROUTE_TUTOR_KEY, false);
        editor.apply();
    }

    private static String LAST_ICON_SELECTED_KEY = "wp_last_icon_selected_key";

    private static String MAP_ROTATION_PREFERENCE_KEY = "map_rotation_preference_key";

    /**
     * Besides storing the text, it sets the value on the object returned by
     * SettingInfos.getInstance(), so that object holds the new value without reading preferences
     * again.
     */
    public void saveMapRotation(String mapRotation) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(MAP_ROTATION_PREFERENCE_KEY, mapRotation);
        editor.apply();

        SettingInfos.getInstance().setMapRotation(mapRotation);
    }

    private static String ACTIVITY_RECOGNITION_KEY = "activity_recognition_key";

    public void saveWaypointLastIcon(String path) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(LAST_ICON_SELECTED_KEY, path);
        editor.apply();
    }

    public int getWaypointSymbolWidth() {
        return mSharedPreferences.getInt("waypoint_icon_size", 24);
    }

    public String getWaypointLastIcon() {
        // Returns null until saveWaypointLastIcon has stored a path.
        return mSharedPreferences.getString(LAST_ICON_SELECTED_KEY, null);
    }

    private static final String CERTIFICATION_CHANGED = "certification_change_key";

    /**
     * Stays false until certificationChange runs; no method here clears the flag.
     */
    public boolean hasCertificationChanged() {
        return mSharedPreferences.getBoolean(CERTIFICATION_CHANGED, false);
    }

    public void certificationChange() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(CERTIFICATION_CHANGED, true);
        editor.apply();
    }
}
