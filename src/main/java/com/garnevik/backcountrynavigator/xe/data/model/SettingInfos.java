/*
 * Holds the app settings in memory as one lazily created shared object, along with an enum type
 * for each choice setting. Each enum's fromString turns a stored string into a constant through
 * the shared find helper, which matches names without regard to case and yields null for unknown
 * or null input. Preferences are consulted only while the shared object is still null, so later
 * edits must reach it through its setters for callers to see them.
 */
package com.garnevik.backcountrynavigator.xe.data.model;

import com.garnevik.backcountrynavigator.xe.share.SettingPreferenceUtils;

/**
 * The app's settings in memory. The shared instance is read once from the default preferences
 * (SettingPreferenceUtils) and then kept up to date by the settings screen.
 */
public class SettingInfos {

    public enum AREA {
        Hec, Acre, SqKm, SqMi;

        /**
         * Both "sqkm" and "SQKM" give SqKm, while "SqKm " with a trailing space gives null, since
         * find does no trimming.
         */
        public static AREA fromString(String value) {
            return find(AREA.class, value);
        }
    }

    public enum DISTANCE {
        Miles, Km;

        /**
         * "km" gives Km; "kilometers" gives null, as only whole names match.
         */
        public static DISTANCE fromString(String value) {
            return find(DISTANCE.class, value);
        }
    }

    public enum COORDINATES {
        Deg, DegMin, DegMinSec;

        /**
         * Mixed-case names match too: "degminsec" gives DegMinSec.
         */
        public static COORDINATES fromString(String value) {
            return find(COORDINATES.class, value);
        }
    }

    public enum COMPASS_STYLE {
        ORIENTEERING, CLASSIC;

        /**
         * "classic" gives CLASSIC; any other text gives null.
         */
        public static COMPASS_STYLE fromString(String value) {
            return find(COMPASS_STYLE.class, value);
        }
    }

    public enum COMPASS_SENSOR_TYPE {
        MAGNETIC_ACCELEROMETER, ROTATION_VECTOR;

        /**
         * Only the full constant name matches, so "rotation" alone gives null.
         */
        public static COMPASS_SENSOR_TYPE fromString(String value) {
            return find(COMPASS_SENSOR_TYPE.class, value);
        }
    }

    public enum DATA_STORAGE {
        INTERNAL, EXTERNAL;

        /**
         * "external" gives EXTERNAL; an empty string gives null.
         */
        public static DATA_STORAGE fromString(String value) {
            return find(DATA_STORAGE.class, value);
        }
    }

    public enum WAYPOINT_NAME_OPTION {
        HHMM, DATE_TIME, NUMBER;

        /**
         * "hhmm" gives HHMM, while "HH:MM" gives null, as the colon is part of no name.
         */
        public static WAYPOINT_NAME_OPTION fromString(String value) {
            return find(WAYPOINT_NAME_OPTION.class, value);
        }
    }

    public enum TRACK_NAME_OPTION {
        DEF, DATE_TIME, NUMBER;

        /**
         * Shares the names DATE_TIME and NUMBER with WAYPOINT_NAME_OPTION, but the types are
         * separate, so a constant of one cannot stand for the other.
         */
        public static TRACK_NAME_OPTION fromString(String value) {
            return find(TRACK_NAME_OPTION.class, value);
        }
    }

    /** The constant whose name matches value ignoring case, or null when none does. */
    private static <E extends Enum<E>> E find(Class<E> type, String value) {
        // getEnumConstants lists constants in declaration order and the first match is returned;
        // within each enum here no two names differ only by case.
        for (E e : type.getEnumConstants()) {
            // equalsIgnoreCase returns false for a null argument, so a null value falls through to
            // the null result instead of throwing.
            if (e.name().equalsIgnoreCase(value)) return e;
        }
        // Callers get null rather than a default constant for an unknown name and must supply
        // their own fallback.
        return null;
    }

    /**
     * Stays null until getInstance first obtains an object from the preferences.
     */
    private static SettingInfos instance;

    public static SettingInfos getInstance() {
        // Once set, later calls return the same object without rereading the preferences.
        if (instance == null) {
            // If getSettingPreference returns null, instance stays null and the next call asks
            // again.
            instance = SettingPreferenceUtils.getInstance().getSettingPreference();
        }
        return instance;
    }

    private boolean showFullScreenMode;
    private boolean showStats;
    private boolean showMapSources;
    private boolean showZoom;
    private boolean showZoomNumber;
    private boolean keepScreenOn;
    private int waypointSymbolWidth;
    private DATA_STORAGE dataStorage;
    /**
     * A fresh object reads 0 here until the preferences or the settings screen set it.
     */
    private int gpsSampleRate;
    private boolean allowMapRotation;
    private COMPASS_STYLE compassStyle;
    private COMPASS_SENSOR_TYPE compassSensorType;
    private AREA area;
    private DISTANCE distance;
    private COORDINATES coordinates;
    private boolean offline;
    private boolean showCompass;
    private WAYPOINT_NAME_OPTION waypointOptionName;
    private TRACK_NAME_OPTION trackOptionName;
    /**
     * Trip naming reuses TRACK_NAME_OPTION, so trips and tracks offer the same choices: DEF,
     * DATE_TIME or NUMBER.
     */
    private TRACK_NAME_OPTION tripOptionName;
    private boolean cuebiqAllowed;
    private boolean locationAnalyticsShown;
    private boolean aprsDroidListener;
    private boolean autoRouteTutorShow;
    /**
     * Kept as free text; unlike the enum settings, no fromString lookup applies to it.
     */
    private String mapRotation;
    private boolean activityRecognition;

    public void setShowFullScreenMode(boolean showFullScreenMode) { this.showFullScreenMode = showFullScreenMode; }

    public void setShowStats(boolean showStats) { this.showStats = showStats; }

    public void setShowMapSources(boolean showMapSources) { this.showMapSources = showMapSources; }

    public void setShowZoom(boolean showZoom) { this.showZoom = showZoom; }

    public void setShowZoomNumber(boolean showZoomNumber) { this.showZoomNumber = showZoomNumber; }

    public void setKeepScreenOn(boolean keepScreenOn) { this.keepScreenOn = keepScreenOn; }

    public void setWaypointSymbolWidth(int waypointSymbolWidth) { this.waypointSymbolWidth = waypointSymbolWidth; }

    public void setDataStorage(DATA_STORAGE dataStorage) { this.dataStorage = dataStorage; }

    public int getGpsSampleRate() { return gpsSampleRate; }

    public void setGpsSampleRate(int gpsSampleRate) { this.gpsSampleRate = gpsSampleRate; }

    public void setAllowMapRotation(boolean allowMapRotation) { this.allowMapRotation = allowMapRotation; }

    public void setCompassStyle(COMPASS_STYLE compassStyle) { this.compassStyle = compassStyle; }

    public void setCompassSensorType(COMPASS_SENSOR_TYPE compassSensorType) { this.compassSensorType = compassSensorType; }

    public COMPASS_SENSOR_TYPE getCompassSensorType() { return compassSensorType; }

    public void setArea(AREA area) { this.area = area; }
    public AREA getArea() { return area; }

    public DISTANCE getDistance() { return distance; }

    public void setDistance(DISTANCE distance) { this.distance = distance; }

    public COORDINATES getCoordinates() { return coordinates; }

    public void setCoordinates(COORDINATES coordinates) { this.coordinates = coordinates; }

    public boolean isOffline() { return offline; }

    public void setOffline(boolean offline) { this.offline = offline; }

    public boolean isShowCompass() { return showCompass; }

    public void setShowCompass(boolean showCompass) { this.showCompass = showCompass; }

    public WAYPOINT_NAME_OPTION getWaypointOptionName() { return waypointOptionName; }

    public void setWaypointOptionName(WAYPOINT_NAME_OPTION waypointOptionName) { this.waypointOptionName = waypointOptionName; }

    public TRACK_NAME_OPTION getTrackOptionName() { return trackOptionName; }

    public TRACK_NAME_OPTION getTripOptionName() { return tripOptionName; }

    public void setTrackOptionName(TRACK_NAME_OPTION trackOptionName) { this.trackOptionName = trackOptionName; }

    /**
     * Takes a TRACK_NAME_OPTION, matching the type of the trip field.
     */
    public void setTripOptionName(TRACK_NAME_OPTION tripOptionName) { this.tripOptionName = tripOptionName; }

    public void setCuebiqAllowed(boolean cuebiqAllowed) { this.cuebiqAllowed = cuebiqAllowed; }

    public void setLocationAnalyticsShown(boolean locationAnalyticsShown) { this.locationAnalyticsShown = locationAnalyticsShown; }

    public void setAprsDroidListener(boolean aprsDroidListener) { this.aprsDroidListener = aprsDroidListener; }

    public void setAutoRouteTutorShow(boolean autoRouteTutorShow) { this.autoRouteTutorShow = autoRouteTutorShow; }
    public boolean isAutoRouteTutorShow() { return autoRouteTutorShow; }

    public void setMapRotation(String mapRotation) { this.mapRotation = mapRotation; }
    public String getMapRotation() { return mapRotation; }

    public void setActivityRecognition(boolean activityRecognition) { this.activityRecognition = activityRecognition; }
    public boolean isActivityRecognition() { return activityRecognition; }
}
