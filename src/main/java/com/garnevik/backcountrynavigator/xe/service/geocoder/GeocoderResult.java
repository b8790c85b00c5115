package com.garnevik.backcountrynavigator.xe.service.geocoder;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson-mapped entry of a geocoder reply: its address components.
 */
public class GeocoderResult {
    @SerializedName("address_components")
    private List<GeocoderAddressComponentes> addressComponent;

    List<GeocoderAddressComponentes> getAddressComponent() {
        return addressComponent;
    }
}
