/*
 * Carries one trip id string, kept as passed and returned unchanged by getTripId.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

public class BCRefreshTripEvent {
    private String tripId;

    public BCRefreshTripEvent(String tripId) {
        this.tripId = tripId;
    }

    public String getTripId() {
        return tripId;
    }
}
