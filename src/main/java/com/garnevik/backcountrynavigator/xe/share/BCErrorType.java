package com.garnevik.backcountrynavigator.xe.share;

/**
 * Kind of error an alert reports; decides the alert's title.
 */
public enum BCErrorType {
    GENERAL_WARNING,
    NO_SD_CARD_ERROR
}
