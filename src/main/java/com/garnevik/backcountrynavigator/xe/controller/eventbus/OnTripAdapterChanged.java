/*
 * An event that carries a list of trip entries, holding the list it was given and returning that
 * same reference.
 */
package com.garnevik.backcountrynavigator.xe.controller.eventbus;

import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;

import java.util.List;

public class OnTripAdapterChanged {
    private final List<BCTripInfo> trips;

    public OnTripAdapterChanged(List<BCTripInfo> trips) {
        this.trips = trips;
    }

    public List<BCTripInfo> getTrips() {
        return trips;
    }
}
