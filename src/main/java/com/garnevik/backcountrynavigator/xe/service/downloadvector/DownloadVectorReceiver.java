/*
 * Fired by the "Cancel" action on the vector download notification, it posts a
 * DownloadVectorEventCancel on the default EventBus. DownloadVectorService's subscriber then
 * cancels and removes the downloads and stops the service.
 */
package com.garnevik.backcountrynavigator.xe.service.downloadvector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garnevik.backcountrynavigator.xe.eventbus.DownloadVectorEventCancel;

import org.greenrobot.eventbus.EventBus;

public class DownloadVectorReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = DownloadVectorReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w(LOG_TAG, "Request Download Cancel.");
        EventBus.getDefault().post(new DownloadVectorEventCancel());
    }
}
