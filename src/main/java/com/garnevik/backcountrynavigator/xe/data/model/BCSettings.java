/*
 * Holds the app settings as a DBFlow model row: on/off flags, a GPS sample rate and enum choices,
 * each moved through a plain getter and setter. The boolean accessors use an "is" prefix, and the
 * offline pair is named isOffline and setOffline for the field isOffline. New objects start with
 * every boolean false, every int 0 and every enum null until a setter or DBFlow fills them.
 */
package com.garnevik.backcountrynavigator.xe.data.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The settings row (table BCSettings, autoincrement id).
 */
public class BCSettings extends BaseModel {
    // Stored by constant name; the app stores no value of these yet.
    public enum AREA {
    }

    /**
     * These nested enums are separate types from the SettingInfos enums of the same names, so a
     * value from one cannot be assigned to the other without a conversion.
     */
    public enum DISTANCE {
    }

    public enum COORDINATES {
    }

    public enum COMPASS_STYLE {
    }

    public enum COMPASS_SENSOR_TYPE {
    }

    public enum THEME {
    }

    public enum DATA_STORAGE {
    }

    /**
     * A new object holds 0 here; the autoincrement column supplies the real key when DBFlow
     * inserts the row.
     */
    private int id;
    private boolean isOffline;
    private boolean showZoom;
    private boolean showZoomNumber;
    private boolean showStats;
    private boolean showMapSources;
    private boolean showFullScreenMode;
    private AREA area;
    private DISTANCE distance;
    private COORDINATES coordinates;
    private boolean allowMapRotation;
    private COMPASS_STYLE compassStyle;
    /**
     * Plain int, so it cannot be null; a fresh object reads 0 until set.
     */
    private int gpsSampleRate;
    private COMPASS_SENSOR_TYPE compassSensorType;
    private boolean showCompass;
    /**
     * Stored in the TEXT column added by Migration1803251526.
     */
    private THEME theme;
    /**
     * Stored in the INTEGER column added by Migration1803251531, as SQLite keeps booleans as
     * numbers.
     */
    private boolean keepScreenOn;
    /**
     * Stored in the TEXT column added by Migration1803251534.
     */
    private DATA_STORAGE dataStorage;

    /**
     * DBFlow needs this no-argument constructor to create an object before it copies a row's
     * columns into it.
     */
    public BCSettings() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    public boolean isShowZoom() {
        return showZoom;
    }

    public void setShowZoom(boolean showZoom) {
        this.showZoom = showZoom;
    }

    public boolean isShowZoomNumber() {
        return showZoomNumber;
    }

    public void setShowZoomNumber(boolean showZoomNumber) {
        this.showZoomNumber = showZoomNumber;
    }

    public boolean isShowStats() {
        return showStats;
    }

    public void setShowStats(boolean showStats) {
        this.showStats = showStats;
    }

    public boolean isShowMapSources() {
        return showMapSources;
    }

    public void setShowMapSources(boolean showMapSources) {
        this.showMapSources = showMapSources;
    }

    public boolean isShowFullScreenMode() {
        return showFullScreenMode;
    }

    public void setShowFullScreenMode(boolean showFullScreenMode) {
        this.showFullScreenMode = showFullScreenMode;
    }

    public AREA getArea() {
        return area;
    }

    public void setArea(AREA area) {
        this.area = area;
    }

    public DISTANCE getDistance() {
        return distance;
    }

    public void setDistance(DISTANCE distance) {
        this.distance = distance;
    }

    public COORDINATES getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(COORDINATES coordinates) {
        this.coordinates = coordinates;
    }

    public boolean isAllowMapRotation() {
        return allowMapRotation;
    }

    public void setAllowMapRotation(boolean allowMapRotation) {
        this.allowMapRotation = allowMapRotation;
    }

    public COMPASS_STYLE getCompassStyle() {
        return compassStyle;
    }

    public void setCompassStyle(COMPASS_STYLE compassStyle) {
        this.compassStyle = compassStyle;
    }

    public int getGpsSampleRate() {
        return gpsSampleRate;
    }

    public void setGpsSampleRate(int gpsSampleRate) {
        this.gpsSampleRate = gpsSampleRate;
    }

    public COMPASS_SENSOR_TYPE getCompassSensorType() {
        return compassSensorType;
    }

    public void setCompassSensorType(COMPASS_SENSOR_TYPE compassSensorType) {
        this.compassSensorType = compassSensorType;
    }

    public boolean isShowCompass() {
        return showCompass;
    }

    public void setShowCompass(boolean showCompass) {
        this.showCompass = showCompass;
    }

    public THEME getTheme() {
        return theme;
    }

    public void setTheme(THEME theme) {
        this.theme = theme;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    public DATA_STORAGE getDataStorage() {
        return dataStorage;
    }

    public void setDataStorage(DATA_STORAGE dataStorage) {
        this.dataStorage = dataStorage;
    }
}
