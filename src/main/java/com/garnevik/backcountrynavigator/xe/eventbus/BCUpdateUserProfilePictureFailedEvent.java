package com.garnevik.backcountrynavigator.xe.eventbus;

/**
 * Instances carry no fields; subscribers act on the type alone.
 */
public class BCUpdateUserProfilePictureFailedEvent {

    public BCUpdateUserProfilePictureFailedEvent(String message) {

    }
}
