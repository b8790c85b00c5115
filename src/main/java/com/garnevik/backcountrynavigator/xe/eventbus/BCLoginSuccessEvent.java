/*
 * Delivers one user object to subscribers, and getUser hands back exactly the reference passed to
 * the constructor.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

import com.garnevik.backcountrynavigator.xe.data.model.BCUser;

public class BCLoginSuccessEvent {
    private BCUser user;

    public BCLoginSuccessEvent(BCUser user) {
        this.user = user;
    }

    public BCUser getUser() {
        return this.user;
    }

}
