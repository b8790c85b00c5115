/*
 * Signals that a logout succeeded; the event keeps no fields, so its type alone carries meaning.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

import com.garnevik.backcountrynavigator.xe.service.BCResponseStatus;

public class BCLogoutSuccessEvent {
    public BCLogoutSuccessEvent(BCResponseStatus status) {

    }
}
