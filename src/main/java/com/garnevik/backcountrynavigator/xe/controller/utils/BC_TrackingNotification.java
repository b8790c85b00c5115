/*
 * Builds and posts one notification for track recording, reused across calls through a fixed id.
 * The public notify overloads create a silent channel on Android O and later, then wire broadcast
 * actions to TrackingReceiver and pick Pause or Resume from the tracking status. The result either
 * promotes a Service to the foreground or is posted through NotificationManager. The tap intent
 * opening BCHomeActivity is cached in a static field shared by all calls. cancel removes the
 * notification by the same id.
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
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.service.trip.BCTrackingStatusChangedEvent.TrackingStatus;
import com.garnevik.backcountrynavigator.xe.ui.home.BCHomeActivity;

public class BC_TrackingNotification {
    final static String TAG = BC_TrackingNotification.class.getSimpleName();
    /**
     * The identifier for this type of notification.
     */
    private static String NOTIFICATION = BC_TrackingNotification.class.getSimpleName();
    /**
     * Shared by the foreground start, later updates and cancel, so each call replaces or removes
     * the same notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 37;
    /**
     * Built lazily from the first caller's context and reused by every later call.
     */
    private static PendingIntent contentIntent;

    /**
     * Shows or updates the tracking notification.
     */
    public static void notify(Context context, TrackingStatus status, boolean start) {
        // Null text, details and distance make the full overload fall back to its default strings.
        notify(context, status, start, null, null, null);

    }


    public static void notify(Context context, TrackingStatus status, boolean start, String text, String details, String distance) {
        Log.i(TAG, "notify " + status + " start=" + start);
        if (contentIntent == null) {
            Intent notifyIntent = new Intent(context, BCHomeActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing BCHomeActivity forward rather than
            // stacking a new instance.
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            contentIntent = PendingIntent.getActivity(context, 0,
                    notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelID = "tracking_channel_silent";
        // Channels exist only from Android O. Creating a channel whose id already exists on each
        // call does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The user-visible name of the channel.
            String name = channelID;

            // The user-visible description of the channel.
            String description = "Tracking Notification Channel";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel =
                    new NotificationChannel(channelID, name, importance);

            // Configure the notification channel.
            mChannel.setDescription(description);

            // Vibration off and a null sound keep the default-importance channel silent, as its id
            // says.
            mChannel.enableVibration(false);

            mChannel.setSound(null, null);

            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }

        Intent intentResume = new Intent(context, TrackingReceiver.class);
        intentResume.putExtra("ACTION", "com.garnevik.backcountrynavigator.xe.GET_TRIP_FOR_TRACKING");
        intentResume.setAction("com.garnevik.backcountrynavigator.xe.GET_TRIP_FOR_TRACKING");
        // All three broadcasts use request code 0 but differ in action, so PendingIntent keeps
        // them distinct and each button delivers its own action.
        PendingIntent resumeIntent = PendingIntent.getBroadcast(context, 0, intentResume, 0);

        Intent intentPause = new Intent(context, TrackingReceiver.class);
        intentPause.putExtra("ACTION", "com.garnevik.backcountrynavigator.xe.PAUSE");
        intentPause.setAction("com.garnevik.backcountrynavigator.xe.PAUSE");
        PendingIntent pauseIntent = PendingIntent.getBroadcast(context, 0, intentPause, 0);

        Intent intentStop = new Intent(context, TrackingReceiver.class);
        intentStop.putExtra("ACTION", "com.garnevik.backcountrynavigator.xe.STOP");
        intentStop.setAction("com.garnevik.backcountrynavigator.xe.STOP");
        PendingIntent stopIntent = PendingIntent.getBroadcast(context, 0, intentStop, 0);

        // For example, distance "2.4 km" gives the title "Track Distance: 2.4 km". A null distance
        // gives the generic recording title.
        String txtTitle = (distance == null) ? "BCNavXE - Recording track" : "Track Distance: " + distance;
        // details is parsed as HTML and shown only in the expanded big-text view.
        CharSequence txtText = (details == null) ? "Recording track" : Html.fromHtml(details);
        String contentText = (text == null) ? "Recording in Progress" : text;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID);


        builder.setSmallIcon(R.drawable.ic_logo);
        builder.setContentTitle(txtTitle);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(false);
        // TRACKING shows Pause. Any other status, null included, shows Resume. Both branches use
        // the same expanded style.
        if (status == TrackingStatus.TRACKING) {
            builder.addAction(new NotificationCompat.Action(R.drawable.ic_pause, "Pause", pauseIntent));
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(txtText);
            bigTextStyle.setBigContentTitle(txtTitle);
            builder.setStyle(bigTextStyle);
            builder.setContentText(contentText);
        } else {
            builder.addAction(new NotificationCompat.Action(R.drawable.ic_resume, "Resume", resumeIntent));
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(txtText);
            bigTextStyle.setBigContentTitle(txtTitle);
            builder.setStyle(bigTextStyle);
            builder.setContentText(contentText);
        }
        // Stop is added in both states, after the pause or resume action.
        builder.addAction(new NotificationCompat.Action(R.drawable.ic_recording, "Stop", stopIntent));

        builder.setCategory(NotificationCompat.CATEGORY_PROGRESS);

        Notification whatToDisplay = builder.build();
        // Only a Service can be moved to the foreground. With start false, or with a non-service
        // context, the notification is posted or updated through NotificationManager under the
        // same id.
        if (start && context instanceof Service) {
            Service service = (Service) context;
            Log.i(TAG, "notify startForeground(" + NOTIFICATION_ID);
            service.startForeground(NOTIFICATION_ID, whatToDisplay);
        } else {
            notify(context, whatToDisplay);
        }
    }

    private static void notify(Context context, Notification whatToDisplay) {
        NotificationManager mng = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a manager, nothing is posted and no error is raised.
        if (mng == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            Log.i(TAG, "notify (notification) " + NOTIFICATION + " " + NOTIFICATION_ID);
            mng.notify(NOTIFICATION_ID, whatToDisplay);
        } else {
            mng.notify(NOTIFICATION_ID, whatToDisplay);
        }
    }

    /**
     * Removes the notification by the shared id. It returns quietly when no manager is available.
     */
    public static void cancel(Context context) {
        NotificationManager mng = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mng == null)
            return;
        // The notification is posted without a tag, so it is cancelled by id alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            mng.cancel(NOTIFICATION_ID);
        } else {
            mng.cancel(NOTIFICATION_ID);
        }
    }
}
