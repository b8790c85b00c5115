package com.garnevik.backcountrynavigator.xe.share;

/**
 * Sync state of a trip, stored in BCTripInfo by name.
 */
public enum TripStatus {
    LOCAL,
    UPLOADING,
    SYNCED
}
