/*
 * Lets PinnedTripAdapter hand the tapped pinned trip to its host.
 */
package com.garnevik.backcountrynavigator.xe.ui.selecttrip;

import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;

public interface PinnedTripCallback {
    void openPinnedTrip(BCTripInfo bcTripInfo);
}
