/*
 * Carries one user object after a profile update, and getUser returns exactly the reference passed
 * in.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

import com.garnevik.backcountrynavigator.xe.data.model.BCUser;

public class BCUpdateUserProfileSuccessEvent {

    private BCUser mUser;

    public BCUpdateUserProfileSuccessEvent(BCUser user) {
        mUser = user;
    }

    public BCUser getUser() {
        return mUser;
    }
}
