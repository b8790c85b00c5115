/*
 * Gson model of one address component in a geocoder reply: its short name and the type tags that
 * GeocoderUtils matches against.
 */
package com.garnevik.backcountrynavigator.xe.service.geocoder;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class GeocoderAddressComponentes {
    @SerializedName("short_name")
    private String shortName;
    private List<String> types;

    /**
     * @return The shortName
     */
    public String getShortName() {
        return shortName;
    }

    /**
     * @return The types
     */
    public List<String> getTypes() {
        return types;
    }
}
