/*
 * Checks that a data message with a url posts one notification whose tap opens that URL with
 * ACTION_VIEW, and that a message without a url posts nothing.
 */
package com.garnevik.backcountrynavigator.xe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BCFirebaseMessagingServiceTest {

    /** Hands a data message to the service the way Firebase's delivery intent does. */
    private List<Notification> deliver(Intent message) {
        BCFirebaseMessagingService service = Robolectric.setupService(BCFirebaseMessagingService.class);
        // The RECEIVE action makes handleIntent treat the intent as an incoming message whose
        // extras are its data.
        service.handleIntent(message.setAction("com.google.android.c2dm.intent.RECEIVE"));
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns all notifications posted so far, so an empty list means the message posted none.
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void messageWithUrlPostsNotificationOpeningIt() {
        List<Notification> posted = deliver(new Intent()
                .putExtra("title", "Trail closed")
                .putExtra("body", "See the notice")
                .putExtra("url", "https://example.org/notice"));

        assertEquals(1, posted.size());
        // The saved intent is the one the notification's PendingIntent wraps, which is what a tap
        // starts.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertEquals(Uri.parse("https://example.org/notice"), opens.getData());
    }

    @Test
    public void messageWithoutUrlPostsNone() {
        assertTrue(deliver(new Intent().putExtra("title", "Hello").putExtra("body", "No link")).isEmpty());
    }
}
