/*
 * Pulls region codes out of a parsed geocoder reply. It scans every result's address components in
 * order and returns the short name of the first component tagged with the wanted type.
 */
package com.garnevik.backcountrynavigator.xe.service.geocoder;

public class GeocoderUtils {

    public static String getCountryCode(GeocoderResponse geocoderResponse) {
        String countryCode = "";
        // A null reply, or one with no matching component, yields an empty string rather than
        // null.
        if (geocoderResponse == null) {
            return countryCode;
        }

        for (GeocoderResult geocoderResult : geocoderResponse.getResults()) {
            for (GeocoderAddressComponentes geocoderAddressComponentes : geocoderResult.getAddressComponent()) {
                // For example, a component with types ["country", "political"] and short name "US"
                // ends the scan and returns "US", and later results are not examined.
                if (geocoderAddressComponentes.getTypes().contains("country")) {
                    countryCode = geocoderAddressComponentes.getShortName();
                    return countryCode;
                }
            }
        }

        return countryCode;
    }

    public static String getStateCode(GeocoderResponse geocoderResponse) {

        String stateCode = "";
        if (geocoderResponse == null) {
            return stateCode;
        }

        for (GeocoderResult geocoderResult : geocoderResponse.getResults()) {
            for (GeocoderAddressComponentes geocoderAddressComponentes : geocoderResult.getAddressComponent()) {
                // This tag marks the first-level division below a country, such as a state or
                // province.
                if (geocoderAddressComponentes.getTypes().contains("administrative_area_level_1")) {
                    stateCode = geocoderAddressComponentes.getShortName();
                    return stateCode;
                }
            }
        }

        return stateCode;
    }
}
