/*
 * Wraps one user response object for delivery to subscribers, and getResponseBody returns the
 * exact reference passed to the constructor, with no copying.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

import com.garnevik.backcountrynavigator.xe.service.user.BCUserResponse;

public class BCGetUserInfoSuccessEvent {
    private BCUserResponse responseBody;

    public BCGetUserInfoSuccessEvent(BCUserResponse response) {
        this.responseBody = response;
    }

    public BCUserResponse getResponseBody() {
        return responseBody;
    }

}
