package com.garnevik.backcountrynavigator.xe.service.geocoder;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson-mapped entry of a geocoder reply: its address components and, for a place found by name,
 * its geometry (location: lat, lng).
 */
public class GeocoderResult {
    @SerializedName("address_components")
    private List<GeocoderAddressComponentes> addressComponent;
    private JsonObject geometry;

    List<GeocoderAddressComponentes> getAddressComponent() {
        return addressComponent;
    }

    JsonObject getGeometry() {
        return geometry;
    }
}
