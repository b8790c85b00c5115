/*
 * Turns notification broadcasts into EventBus events. The action name comes from the "ACTION"
 * extra, or from the intent's own action when that extra is missing. It is then matched against
 * six prefixed names: three post a BCTrackingStatusChangedEvent and three a
 * BCGoToTrackingStatusChangedEvent. Missing or unknown names post nothing.
 */
package com.garnevik.backcountrynavigator.xe.controller.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnevik.backcountrynavigator.xe.service.Goto.BCGoToTrackingStatusChangedEvent;
import com.garnevik.backcountrynavigator.xe.service.Goto.BCGoToTrackingStatusChangedEvent.GoToTrackingStatus;
import com.garnevik.backcountrynavigator.xe.service.trip.BCTrackingStatusChangedEvent;
import com.garnevik.backcountrynavigator.xe.service.trip.BCTrackingStatusChangedEvent.TrackingStatus;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the Pause/Resume/Stop actions of the recording and go-to notifications and passes each
 * on to the running service as the status event it subscribes to.
 */
public class TrackingReceiver extends BroadcastReceiver {
    private static final String PREFIX = "com.garnevik.backcountrynavigator.xe.";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra is checked first, so an intent carrying both uses the extra's value.
        String action = intent.getStringExtra("ACTION");
        if (action == null) {
            action = intent.getAction();
        }
        if (action == null) {
            return;
        }
        switch (action) {
            // The TRACKING status for a recording comes from this name, not from one spelled
            // RESUME.
            case PREFIX + "GET_TRIP_FOR_TRACKING":
                EventBus.getDefault().post(new BCTrackingStatusChangedEvent(TrackingStatus.TRACKING));
                break;
            case PREFIX + "PAUSE":
                EventBus.getDefault().post(new BCTrackingStatusChangedEvent(TrackingStatus.PAUSE));
                break;
            case PREFIX + "STOP":
                EventBus.getDefault().post(new BCTrackingStatusChangedEvent(TrackingStatus.STOP));
                break;
            // Go-to names add a "goto." segment after the prefix, e.g.
            // "com.garnevik.backcountrynavigator.xe.goto.PAUSE", which keeps them apart from the
            // recording action with the same last word.
            case PREFIX + "goto.TRACKING":
                EventBus.getDefault().post(new BCGoToTrackingStatusChangedEvent(GoToTrackingStatus.TRACKING));
                break;
            case PREFIX + "goto.PAUSE":
                EventBus.getDefault().post(new BCGoToTrackingStatusChangedEvent(GoToTrackingStatus.PAUSE));
                break;
            case PREFIX + "goto.STOP":
                EventBus.getDefault().post(new BCGoToTrackingStatusChangedEvent(GoToTrackingStatus.STOP));
                // There is no default case, so any other string falls through without an event.
                break;
        }
    }
}
