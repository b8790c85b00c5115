package com.garnevik.backcountrynavigator.xe.share;

/**
 * Sync state of a trip in the trip list, stored by constant name; the app stores no value of it
 * yet.
 */
public enum TripStatus {
}
