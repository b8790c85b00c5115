/*
 * Holds one row's purchased overlay with its current download, its latest ETA and its transfer
 * speed.
 */
package com.garnevik.backcountrynavigator.xe.ui.overlay.purchased;

import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.tonyodev.fetch2.Download;

public class DownloadData {
    public BCOverlay overlay;
    public Download download;
    long eta;
    long downloadedBytesPerSecond;

    public DownloadData(BCOverlay overlay) {
        this.overlay = overlay;
    }
}
