/*
 * Builds and posts one ongoing goto-tracking notification whose text and action buttons depend on
 * the tracking status. The shorter public notify forwards to the full one with isStart false. The
 * full notify builds the notification, then either passes it to startForeground on the calling
 * Service or posts it through the private notify. Both paths and cancel use the same fixed id, so
 * each call replaces the previous notification. The Resume, Pause and Stop buttons send broadcasts
 * to TrackingReceiver, told apart by their action strings. The tap intent is created once and kept
 * in a static field shared by all calls.
 */
package com.garnevik.backcountrynavigator.xe.controller.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.service.Goto.BCGoToTrackingStatusChangedEvent;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.home.BCHomeActivity;
import com.esri.arcgisruntime.geometry.GeometryType;

public class BCGoToTrackingNotification {


    static final String TAG = "BCGoToTrackingNotification";
    /**
     * One id is used for every post, foreground start and cancel, so each update replaces the
     * shown notification instead of adding another.
     */
    private static final int BC_GoToTrackingNotification = 9889;
    /**
     * Built on the first call from that call's context, then reused by every later call.
     */
    private static PendingIntent contentIntent = null;

    /**
     * Overload for routine updates: isStart is false, so the notification is always posted through
     * NotificationManager and never passed to startForeground.
     */
    public static void notify(@NonNull final Context context,
                              BCGoToTrackingStatusChangedEvent.GoToTrackingStatus status,
                              String gotoId,
                              double distanceOrLengthLeft,
                              double bearingOrLengthCompleted,
                              String units,
                              GeometryType gotoType) {
        notify(context, status, false, gotoId, distanceOrLengthLeft, bearingOrLengthCompleted, units, gotoType);
    }

    public static void notify(@NonNull final Context context,
                              BCGoToTrackingStatusChangedEvent.GoToTrackingStatus status,
                              boolean isStart,
                              String gotoId,
                              double distanceOrLengthLeft,
                              double bearingOrLengthCompleted,
                              String units,
                              GeometryType gotoType) {
        Log.i(TAG, "notify " + status + " start=" + isStart);

        // CLEAR_TOP with SINGLE_TOP brings an existing BCHomeActivity to the front instead of
        // stacking a new copy on top of it.
        if (contentIntent == null) {
            Intent notificationIntent = new Intent(context, BCHomeActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String ns = Context.NOTIFICATION_SERVICE;
        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

        // Notification channels exist only from Android O on, and the builder below refers to this
        // channel by the same id string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "goto_tracking_channel";
            String description = "goto_channel_description_02";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("goto_tracking_channel", name, importance);
            mChannel.setDescription(description);

            // Configure the notification channel.
            mChannel.enableVibration(false);

            // With no sound and no vibration, the frequent progress updates on this channel arrive
            // silently.
            mChannel.setSound(null, null);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }

        // resume
        Intent intentTracking = new Intent(context, TrackingReceiver.class);
        intentTracking.putExtra("ACTION", "com.garnevik.backcountrynavigator.xe.goto.TRACKING");
        // All three broadcasts share request code 0. They stay separate PendingIntents only
        // because each Intent has a different action, and action is part of PendingIntent
        // matching.
        intentTracking.setAction("com.garnevik.backcountrynavigator.xe.goto.TRACKING");
        PendingIntent pendingIntentTracking = PendingIntent.getBroadcast(context, 0, intentTracking, 0);

        // pause
        Intent intentPause = new Intent(context, TrackingReceiver.class);
        intentPause.putExtra("ACTION", "com.garnevik.backcountrynavigator.xe.goto.PAUSE");
        intentPause.setAction("com.garnevik.backcountrynavigator.xe.goto.PAUSE");
        PendingIntent pendingIntentPause = PendingIntent.getBroadcast(context, 0, intentPause, 0);

        // stop
        Intent intentStop = new Intent(context, TrackingReceiver.class);
        intentStop.putExtra("ACTION", "com.garnevik.backcountrynavigator.xe.goto.STOP");
        intentStop.setAction("com.garnevik.backcountrynavigator.xe.goto.STOP");
        PendingIntent pendingIntentStop = PendingIntent.getBroadcast(context, 0, intentStop, 0);


        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "goto_tracking_channel");
        builder.setSmallIcon(R.drawable.ic_logo);
        builder.setContentTitle(gotoId);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setContentIntent(contentIntent);
        // Auto-cancel is off, so tapping opens the app but leaves the tracking notification
        // showing.
        builder.setAutoCancel(false);

        // TRACKING shows live progress with a Pause button. Any other status shows fixed paused
        // text with a Resume button.
        if (status == BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.TRACKING) {
            String notificationContext;
            // For a polyline target the two numbers mean length left and length completed, giving
            // "Left: A | Completed: B". A null or other geometry type falls to the else branch,
            // which shows distance left followed by a bearing string made from the degree value.
            if (gotoType != null && gotoType == GeometryType.POLYLINE)
                notificationContext = "Left: "+ BCUtils.convertDistanceMeterAndFeet(distanceOrLengthLeft, units) + " | Completed: " + BCUtils.convertDistanceMeterAndFeet(bearingOrLengthCompleted,units);
            else
                notificationContext = BCUtils.convertDistanceMeterAndFeet(distanceOrLengthLeft,units) + " " + BCUtils.getBearingStringFromDegree(bearingOrLengthCompleted);

            builder.addAction(R.drawable.ic_pause,
                    "Pause", pendingIntentPause);

            // Will display the following in a big content view
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.bigText(notificationContext);
            bigStyle.setBigContentTitle(gotoId);
            builder.setStyle(bigStyle);
            builder.setContentText(notificationContext);
        } else {
            builder.addAction(R.drawable.ic_resume,
                    "Resume", pendingIntentTracking);

            // Will display the following in a big content view
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.bigText("Paused goto navigating");
            bigStyle.setBigContentTitle("BCNavXE - Goto navigating paused");
            builder.setStyle(bigStyle);
            builder.setContentText("Paused goto navigating");
        }

        // Stop is added after Pause or Resume in both branches, so it is always the last button.
        builder.addAction(R.drawable.ic_recording, "Stop", pendingIntentStop);



        builder.setCategory(Notification.CATEGORY_PROGRESS);


        // startForeground is used only when isStart is true and the context is a Service. With any
        // other context, isStart true still just posts the notification.
        if (isStart && context instanceof Service) {
            Service s = (Service) context;
            Log.i(TAG, "notify startForeground(" + BC_GoToTrackingNotification);
            s.startForeground(BC_GoToTrackingNotification, builder.build());
        } else notify( context, builder.build());
    }

    /**
     * Posts the notification under the shared id, replacing any earlier one. It does nothing if
     * the notification service cannot be obtained.
     */
    private static void notify( @NonNull final Context context, final Notification notification) {
        final NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                Log.i(TAG, "notify (notification) BC_GoToTrackingNotification " + BC_GoToTrackingNotification);
                mNotificationManager.notify(BC_GoToTrackingNotification, notification);
            } else {
                mNotificationManager.notify(BC_GoToTrackingNotification, notification);
            }
        }
    }

    /**
     * Removes the tracking notification whatever its last status was. It does nothing if the
     * notification service is unavailable.
     */
    public static void cancel(final Context context) {
        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                // posted without a tag, so cancel by id only
                mNotificationManager.cancel(BC_GoToTrackingNotification);
            } else {
                mNotificationManager.cancel(BC_GoToTrackingNotification);
            }
        }
    }
}
