/*
 * Signals a successful token refresh; the event stores no fields, so its type is the only signal.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

import com.garnevik.backcountrynavigator.xe.data.model.BCToken;

public class BCRefreshTokenSuccessEvent {

    public BCRefreshTokenSuccessEvent(BCToken token) {

    }

}
