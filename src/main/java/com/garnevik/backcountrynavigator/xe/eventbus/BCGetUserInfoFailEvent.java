/*
 * Signals a failed user info request; the object keeps no fields, so subscribers learn only that
 * it happened.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

public class BCGetUserInfoFailEvent {
    public BCGetUserInfoFailEvent(int errorCode) {
    }
}
