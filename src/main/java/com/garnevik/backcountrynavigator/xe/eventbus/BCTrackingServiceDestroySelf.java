package com.garnevik.backcountrynavigator.xe.eventbus;

/**
 * Asks the running tracking service to clean up, then runs the given runnable.
 */
public class BCTrackingServiceDestroySelf {
    private final Runnable runnable;

    public BCTrackingServiceDestroySelf(Runnable runnable) {
        this.runnable = runnable;
    }

    public Runnable getRunnable() {
        return runnable;
    }
}
