package com.garnevik.backcountrynavigator.xe.controller.eventbus;

import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;

import java.util.List;

public class OnTripAdapterChanged {
    private final List<BCTripInfo> arr;

    public OnTripAdapterChanged(List<BCTripInfo> arr) {
        this.arr = arr;
    }

    public List<BCTripInfo> getArr() {
        return arr;
    }
}
