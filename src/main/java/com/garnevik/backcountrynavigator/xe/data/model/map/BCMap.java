/*
 * Describes one map source as a mutable DBFlow model. It holds display data such as name, tag,
 * description and image, and tile settings such as base URL, tile resolver type and zoom range. It
 * also holds a starting view of zoom, latitude, longitude and viewpoint JSON, and access data in
 * membershipType and visibility. No accessor checks or converts anything. MapUtils builds its
 * built-in default through these setters and decides whether the current user may open a map from
 * membershipType alone.
 */
package com.garnevik.backcountrynavigator.xe.data.model.map;

import com.garnevik.backcountrynavigator.xe.share.MAP_STATUS;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A map source (table BCMap, keyed by id).
 */
public class BCMap extends BaseModel {
    private String id;
    private String mapName;
    private String mapTag;
    private String desc;
    /**
     * One MAP_STATUS constant; the default map built by MapUtils starts as NOT_DOWNLOAD, and a
     * fresh instance holds null.
     */
    private MAP_STATUS mapStatus;
    /**
     * False until set; the accessors are isFavoriteMap and setFavoriteMap, dropping the is prefix
     * only on the setter.
     */
    private boolean isFavoriteMap;
    private boolean isPinned;
    /**
     * Lowest zoom the source serves; MapUtils gives its default a range of 0 to 19, and nothing
     * here checks that minZoom does not exceed maxZoom.
     */
    private int minZoom;
    private int maxZoom;
    private String baseUrl;
    private String copyRight;
    private String classType;
    /**
     * Starting zoom, 10 for the default map; it is not clamped to minZoom and maxZoom here.
     */
    private int zoom;
    private String copyRightUrl;
    private String image;
    /**
     * Latitude kept as text, for example "39.74" with longitude "-104.99" on the default map, so
     * callers must parse it to a number before use.
     */
    private String lat;
    private String lon;
    private String tileResolverType;
    /**
     * JSON text stored as it is; this class never parses it.
     */
    private String viewPointJson;
    private String location;
    private String shortName;
    private String visibility;
    private String mapType;
    private String mapLayers;
    /**
     * Tier needed to open the map. MapUtils.canUseMap treats null or empty as free and compares
     * the rest in lower case against bronze, silver and gold, letting higher tiers in. A silver
     * member may open a "Bronze" map, and an unknown tier name is treated like bronze.
     */
    private String membershipType;
    private String alturl;
    /**
     * A long that stays 0 until set; nothing in this class fills it.
     */
    private long lastUsedTime;

    /**
     * DBFlow creates loaded rows through this no-argument constructor, leaving fields at their
     * Java defaults until the columns are read.
     */
    public BCMap() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public String getMapTag() {
        return mapTag;
    }

    public void setMapTag(String mapTag) {
        this.mapTag = mapTag;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public MAP_STATUS getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(MAP_STATUS mapStatus) {
        this.mapStatus = mapStatus;
    }

    public boolean isFavoriteMap() {
        return isFavoriteMap;
    }

    public void setFavoriteMap(boolean isFavoriteMap) {
        this.isFavoriteMap = isFavoriteMap;
    }

    public boolean isPinned() {
        return isPinned;
    }

    /**
     * Returns the same field as isPinned, so either getter may be used and both always agree.
     */
    public boolean getPinned() { return isPinned; }

    public void setPinned(boolean isPinned) {
        this.isPinned = isPinned;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(int minZoom) {
        this.minZoom = minZoom;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getCopyRight() {
        return copyRight;
    }

    public void setCopyRight(String copyRight) {
        this.copyRight = copyRight;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public String getCopyRightUrl() {
        return copyRightUrl;
    }

    public void setCopyRightUrl(String copyRightUrl) {
        this.copyRightUrl = copyRightUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getTileResolverType() {
        return tileResolverType;
    }

    public void setTileResolverType(String tileResolverType) {
        this.tileResolverType = tileResolverType;
    }

    public String getViewPointJson() {
        return viewPointJson;
    }

    public void setViewPointJson(String viewPointJson) {
        this.viewPointJson = viewPointJson;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public String getMapLayers() {
        return mapLayers;
    }

    public void setMapLayers(String mapLayers) {
        this.mapLayers = mapLayers;
    }

    public String getMembershipType() {
        return membershipType;
    }

    public void setMembershipType(String membershipType) {
        this.membershipType = membershipType;
    }

    public String getAlturl() {
        return alturl;
    }

    public void setAlturl(String alturl) {
        this.alturl = alturl;
    }

    public long getLastUsedTime() {
        return lastUsedTime;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }
}
