package com.garnevik.backcountrynavigator.xe.service.geocoder;

/**
 * The state and country codes a reverse geocode found ("" when none).
 */
public class BCGeocoderData {
    private final String stateCode;
    private final String countryCode;

    public BCGeocoderData(String stateCode, String countryCode) {
        this.stateCode = stateCode;
        this.countryCode = countryCode;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
