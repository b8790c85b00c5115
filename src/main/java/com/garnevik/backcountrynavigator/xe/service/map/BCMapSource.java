/*
 * Gson fills these fields from one catalog entry, and the getters only read them.
 * BCMapIntentService copies each value into a BCMap row. Each field maps to the JSON key of the
 * same name, except id. A missing numeric key stays 0 and any other missing key stays null.
 * mapLayers and alturl remain object lists here and become JSON text only when stored.
 */
package com.garnevik.backcountrynavigator.xe.service.map;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One map source of the server's catalog (BCMapResponse), with the columns a BCMap row keeps.
 */
public class BCMapSource {
    /**
     * Read from the "_id" key. It is the key loadMapSources uses to find an existing row, and a
     * missing one leaves it null.
     */
    @SerializedName("_id")
    private String id;
    private String mapName;
    private String mapTag;
    private String desc;
    /**
     * Zoom values are plain ints, so a key absent from the reply reads as 0.
     */
    private int minZoom;
    private int maxZoom;
    private int zoom;
    private String baseUrl;
    private String copyRight;
    private String copyRightUrl;
    private String classType;
    private String image;
    /**
     * Latitude and longitude arrive and are stored as strings, not numbers.
     */
    private String lat;
    private String lon;
    private String tileResolverType;
    private String location;
    private String shortName;
    private String visibility;
    private String mapType;
    private String membershipType;
    /**
     * Both lists are serialized back to JSON by the loader, which writes "null" when they are
     * absent.
     */
    private List<BCMapLayer> mapLayers;
    private List<BCAltUrl> alturl;

    public String getId() {
        return id;
    }

    public String getMapName() {
        return mapName;
    }

    public String getMapTag() {
        return mapTag;
    }

    public String getDesc() {
        return desc;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public int getZoom() {
        return zoom;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getCopyRight() {
        return copyRight;
    }

    public String getCopyRightUrl() {
        return copyRightUrl;
    }

    public String getClassType() {
        return classType;
    }

    public String getImage() {
        return image;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getTileResolverType() {
        return tileResolverType;
    }

    public String getLocation() {
        return location;
    }

    public String getShortName() {
        return shortName;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getMapType() {
        return mapType;
    }

    public String getMembershipType() {
        return membershipType;
    }

    public List<BCMapLayer> getMapLayers() {
        return mapLayers;
    }

    public List<BCAltUrl> getAlturl() {
        return alturl;
    }
}
