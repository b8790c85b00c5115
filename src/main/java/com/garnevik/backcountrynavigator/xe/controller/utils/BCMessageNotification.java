/*
 * Posts a short, silent text notification that shows the message as its title and opens
 * BCHomeActivity when tapped. Every message uses the same id, so a new message replaces the one on
 * screen. The tap intent is created once and kept in a static field for later calls.
 */
package com.garnevik.backcountrynavigator.xe.controller.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.home.BCHomeActivity;

public class BCMessageNotification {

    /**
     * A single fixed id means only the latest message is ever shown.
     */
    private static final int BC_Message_Notification = 37;
    private static PendingIntent contentIntent = null;

    public static void notify(@NonNull final Context context,
                              String msg) {
        // Created from the first context passed in. CLEAR_TOP with SINGLE_TOP brings an existing
        // home activity forward instead of starting another copy.
        if (contentIntent == null) {
            Intent notificationIntent = new Intent(context, BCHomeActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String ns = Context.NOTIFICATION_SERVICE;
        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

        // From Android O on, this channel is registered with vibration off and no sound, so the
        // messages make no noise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "message_channel_silent";
            String description = "message_description_02";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("message_channel_silent", name, importance);
            mChannel.setDescription(description);

            // Configure the notification channel.
            mChannel.enableVibration(false);

            mChannel.setSound(null, null);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "message_channel_silent");
        builder.setSmallIcon(R.drawable.ic_logo);
        // The message is set as the title only; no body text is added.
        builder.setContentTitle(msg);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setContentIntent(contentIntent);
        // Auto-cancel dismisses the notification once the user taps it.
        builder.setAutoCancel(true);



        notify( context, builder.build());
    }

    /**
     * Posts under the fixed id. It does nothing if the notification service is unavailable.
     */
    private static void notify( @NonNull final Context context, final Notification notification) {
        final NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                mNotificationManager.notify(BC_Message_Notification, notification);
            } else {
                mNotificationManager.notify(BC_Message_Notification, notification);
            }
        }
    }
}
