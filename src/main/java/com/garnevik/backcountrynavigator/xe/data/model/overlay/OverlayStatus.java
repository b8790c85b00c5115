/*
 * Download state of an overlay, stored in the database by constant name.
 */
package com.garnevik.backcountrynavigator.xe.data.model.overlay;

public enum OverlayStatus {
    NOT_DOWNLOAD("Not_download"),
    DOWNLOADED("Downloaded");

    OverlayStatus(String status) {
    }
}
