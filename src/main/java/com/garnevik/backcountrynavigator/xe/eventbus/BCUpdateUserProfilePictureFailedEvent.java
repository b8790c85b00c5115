package com.garnevik.backcountrynavigator.xe.eventbus;

/**
 * The profile picture was not saved; the message tells why.
 */
public class BCUpdateUserProfilePictureFailedEvent {
    private final String message;

    public BCUpdateUserProfilePictureFailedEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
