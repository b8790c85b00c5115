/*
 * Carries the integer error code of a failed token refresh, and getErrorCode returns it unchanged.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

public class BCRefreshTokenFailEvent {
    private int errorCode;

    public BCRefreshTokenFailEvent(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
