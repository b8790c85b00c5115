/*
 * Starts from the stored entry when one has the response id, so ownerId, timestamp and pin state
 * survive; only name, trekFolder, shareTrek and lastSync come from the response.
 */
package com.garnevik.backcountrynavigator.xe.data.model.trip_new;

import com.garnevik.backcountrynavigator.xe.service.trip.BCTripResponse;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;

/** Turns the server's copy of a trip into the trip list's entry, marked as synced now. */
public class TripUtils {

    public static BCTripInfo map(BCTripResponse response) {
        // The entry is returned without being saved; nothing here writes it to the database.
        BCTripInfo info = BCTripInfoDBHelper.get(response.getId());
        if (info == null) {
            info = new BCTripInfo();
            info.setId(response.getId());
            info.setOwnerId(BCUtils.getCurrentUsername());
            info.setTimestamp(System.currentTimeMillis());
        }
        info.setName(response.getName());
        info.setTrekFolder(response.getTrekFolder());
        info.setShareTrek(response.isShareTrek());
        info.setLastSync(System.currentTimeMillis());
        return info;
    }
}
