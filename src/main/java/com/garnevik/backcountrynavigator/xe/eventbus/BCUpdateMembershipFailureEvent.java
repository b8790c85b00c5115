/*
 * Carries one message string for a failed membership update, held in a package-private field and
 * returned by getMessage.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

public class BCUpdateMembershipFailureEvent {
    String message;

    public BCUpdateMembershipFailureEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
