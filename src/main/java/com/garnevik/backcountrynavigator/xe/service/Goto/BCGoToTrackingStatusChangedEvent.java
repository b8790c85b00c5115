/*
 * Carries one GoToTrackingStatus over EventBus; the tracking service's handler resumes, pauses or
 * stops tracking on TRACKING, PAUSE or STOP.
 */
package com.garnevik.backcountrynavigator.xe.service.Goto;

/**
 * Tracking status changed event.
 */
public class BCGoToTrackingStatusChangedEvent {
    private GoToTrackingStatus trackingStatus;

    public BCGoToTrackingStatusChangedEvent(GoToTrackingStatus trackingStatus) {
        this.trackingStatus = trackingStatus;
    }

    public GoToTrackingStatus getGoToTrackingStatus() {
        return trackingStatus;
    }

    public enum GoToTrackingStatus {
        TRACKING,
        PAUSE,
        STOP
    }
}
