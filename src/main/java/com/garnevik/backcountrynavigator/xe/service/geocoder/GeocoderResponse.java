/*
 * Gson model of a geocoder reply, holding the list of results and the status string, both read by
 * their field names.
 */
package com.garnevik.backcountrynavigator.xe.service.geocoder;

import java.util.List;

public class GeocoderResponse {
    private List<GeocoderResult> results;
    private String status;

    /**
     * @return The results
     */
    public List<GeocoderResult> getResults() {
        return results;
    }

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }
}
