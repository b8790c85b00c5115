package com.garnevik.backcountrynavigator.xe.share;

/**
 * Download state of a map on this device.
 */
public enum MAP_STATUS {
    NOT_DOWNLOAD("Not_download"), // The map available for downloading.
    DOWNLOADED("Downloaded"); // The map downloaded to the mobile device.

    MAP_STATUS(String text){
    }
}
