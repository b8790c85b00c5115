/*
 * Seven alert kinds; their declaration order fixes their ordinal values.
 */
package com.garnevik.backcountrynavigator.xe.share;

public enum BCAlertType {
    WARNING,
    INFORMATION,
    INCORRECT_PASSWORD,
    INVALID_EMAIL,
    SHOW_RESTART_APP,
    TRIP_RECEIVED,
    EMAIL_EXIST
}
