/*
 * Receives push messages and turns those that carry a link into system notifications. A message's
 * title, body and url come from its data map, falling back to the notification part for title and
 * body. showNotification posts a notification only when a url is present, and calls buildChannel
 * first so the channel exists on Android 8 and later.
 */
package com.garnevik.backcountrynavigator.xe.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.garnevik.backcountrynavigator.xe.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;
import java.util.Random;

public class BCFirebaseMessagingService extends FirebaseMessagingService {
    private static String TAG =BCFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e(TAG, "Recieve Message");

        // The current time in milliseconds serves as both the message id and the timestamp passed
        // on to showNotification.
        long time = new Date().getTime();
        String messageId=String.valueOf(time);
        Log.i(TAG,"ID "+messageId);
        Map<String, String> data = remoteMessage.getData();

        String title = null;
        String message = null;

        // Data-only messages carry no notification part, so title and message stay null unless the
        // data map supplies them.
        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            title = notification.getTitle();
            message = notification.getBody();
        }
        // Data payload values take precedence over the notification payload
        showNotification(messageId, data.containsKey("title") ? data.get("title") : title,
        data.containsKey("body") ? data.get("body") : message,
        data.containsKey("url") ? data.get("url") : null,time);

    }

    private void showNotification(String messageId, String title, String message, String url, long time) {
        // nextInt(1000) gives 0 to 999, so the notification id falls in 1 to 1000.
        int requestID = new Random().nextInt(1000)+1;
        Bundle extras = new Bundle();
        extras.putString("id", messageId);
        extras.putString("title", title);
        extras.putString("body", message);
        extras.putString("url", url);
        extras.putLong("time",time);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A null or empty url means nothing is posted.
        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
            // The channel must exist before notify on Android 8 and later.
            buildChannel(notificationManager);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "firebase_push_noti_service")
                    .setSmallIcon(R.drawable.ic_map_notification)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(false);
            // This replaces the channel id given to the builder with the id created in
            // buildChannel.
            mBuilder.setChannelId("bcnavxe_notifications");
            notificationManager.notify(requestID, mBuilder.build());
        }

    }
    public void buildChannel(NotificationManager nm) {
        // Channels exist only from Android 8, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "BCNavXE Messaging";
            NotificationChannel channel = new NotificationChannel("bcnavxe_notifications",
                    name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Notifications from BackCountryNavigator XE");
            nm.createNotificationChannel(channel);
        }
    }
}
