/*
 * Carries one message string describing a failed request, kept as passed and returned by
 * getMessage.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

public class BCRequestFailed {
    private String message;

    public BCRequestFailed(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
