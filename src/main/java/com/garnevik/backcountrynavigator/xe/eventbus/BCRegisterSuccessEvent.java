/*
 * Carries two user objects of the same type, both stored as passed and returned separately by
 * getResponseUser and getUser.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

import com.garnevik.backcountrynavigator.xe.data.model.BCUser;

public class BCRegisterSuccessEvent {
    private BCUser responseUser;

    public BCUser getUser() {
        return user;
    }

    private BCUser user;

    /**
     * The first argument goes to responseUser and the second to user; both have the same type, so
     * swapping them still compiles.
     */
    public BCRegisterSuccessEvent(BCUser responseUser, BCUser user) {
        this.responseUser = responseUser;
        this.user = user;
    }

    public BCUser getResponseUser() {
        return responseUser;
    }
}
