/*
 * Callback that the download list uses to ask for one overlay's download to begin.
 */
package com.garnevik.backcountrynavigator.xe.ui.overlay.purchased;

public interface BCDownloadActionListener {

    void onStartDownload(DownloadData downloadData);
}
