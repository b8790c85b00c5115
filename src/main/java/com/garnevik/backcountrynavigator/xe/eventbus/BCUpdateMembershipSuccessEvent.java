/*
 * Carries one user object after a membership update, and getUser returns the same reference the
 * constructor received.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

import com.garnevik.backcountrynavigator.xe.data.model.BCUser;

public class BCUpdateMembershipSuccessEvent {

    BCUser user;

    public BCUpdateMembershipSuccessEvent(BCUser user) {
        this.user= user;
    }

    public BCUser getUser() {
        return user;
    }
}
