/*
 * Holds the trips returned in an upload response's payload, read after a successful upload.
 */
package com.garnevik.backcountrynavigator.xe.service.trip;

import java.util.List;

public class BCTripUploadResponse {
    private List<BCTripResponse> trip;

    public List<BCTripResponse> getTrip() {
        return trip;
    }
}
