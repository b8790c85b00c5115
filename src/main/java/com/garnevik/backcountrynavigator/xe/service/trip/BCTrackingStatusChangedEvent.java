package com.garnevik.backcountrynavigator.xe.service.trip;

/**
 * Posted on the EventBus to change the state of the running BCTrackingService.
 */
public class BCTrackingStatusChangedEvent {
    private TrackingStatus trackingStatus;

    public BCTrackingStatusChangedEvent(TrackingStatus trackingStatus) {
        this.trackingStatus = trackingStatus;
    }

    public TrackingStatus getTrackingStatus() {
        return trackingStatus;
    }

    /**
     * TRACKING starts or resumes recording, PAUSE halts location updates, and STOP saves the track
     * and ends the service.
     */
    public enum TrackingStatus {
        TRACKING,
        PAUSE,
        STOP
    }
}
