/*
 * Carries one user object to subscribers, and getUser returns the same reference the constructor
 * was given.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

import com.garnevik.backcountrynavigator.xe.data.model.BCUser;

public class BCGetUserProfileSuccessEvent {
    private BCUser mUser;

    public BCGetUserProfileSuccessEvent(BCUser user) {
        mUser = user;
    }

    public BCUser getUser() {
        return mUser;
    }
}
