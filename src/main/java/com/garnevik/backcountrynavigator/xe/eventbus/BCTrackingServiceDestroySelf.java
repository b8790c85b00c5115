/*
 * Event type with no fields; instances carry no data beyond their class.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

public class BCTrackingServiceDestroySelf {
    public Runnable getRunnable() {
        throw new NullPointerException();
    }
}
