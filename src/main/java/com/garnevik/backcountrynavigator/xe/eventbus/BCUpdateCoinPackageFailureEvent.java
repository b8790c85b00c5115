/*
 * Carries one message string for a failed coin package update, held in a package-private field and
 * returned by getMessage.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

public class BCUpdateCoinPackageFailureEvent {

    String message;

    public BCUpdateCoinPackageFailureEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
