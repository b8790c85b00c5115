/*
 * A broadcast receiver that stops DownloadOverlayService whenever it receives a broadcast. The
 * intent's contents are ignored, so every action it is registered for cancels the download.
 */
package com.garnevik.backcountrynavigator.xe.service.overlays;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DownloadOverlayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("LLLLNNNN", "---->>>> Request Download Cancel. ");
        Intent downloadingService = new Intent(context, DownloadOverlayService.class);
        // If the service is not running, stopService does nothing and returns false.
        context.stopService(downloadingService);
    }
}
