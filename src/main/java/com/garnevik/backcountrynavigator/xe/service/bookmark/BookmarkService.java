/*
 * Runs bookmark sync in the background. startSyncBookmarks queues work carrying the user's name,
 * and onHandleWork hands that name to BookmarkSyncEngine. Listeners learn that a run is over
 * through a BCSyncBookmarkCompletedEvent on the default EventBus.
 */
package com.garnevik.backcountrynavigator.xe.service.bookmark;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.eventbus.BCSyncBookmarkCompletedEvent;
import com.garnevik.backcountrynavigator.xe.service.bookmark.sync.BookmarkSyncEngine;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.Logger;

import org.greenrobot.eventbus.EventBus;

public class BookmarkService extends JobIntentService {
    final String TAG = getClass().getSimpleName();

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // Stays null when the key is missing; the sync engine then returns false without doing
            // anything.
            String username = null;
            if (bundle != null && bundle.containsKey("username_key")) {
                username = bundle.getString("username_key", "");
            }
            BookmarkSyncEngine syncEngine = new BookmarkSyncEngine();
            syncEngine.sync(username);
        } catch (Exception e) {
            Logger.u(TAG, "Handled exception", e);
        } finally {
            // Posted in finally so the event follows success, a false result and a caught
            // exception alike.
            EventBus.getDefault().post(new BCSyncBookmarkCompletedEvent());
        }
    }

    public static void startSyncBookmarks(BCUser user) {
        // With no network nothing is queued, and the completion event is posted at once so waiting
        // listeners still get it.
        if (!BCUtils.isNetworkAvailable(BCApp.getInstance().getApplicationContext())) {
            EventBus.getDefault().post(new BCSyncBookmarkCompletedEvent());
            return;
        }
        // A null user queues nothing and, unlike the no-network case, posts no event.
        if (user != null) {
            Intent intent = new Intent(BCApp.getInstance().getApplicationContext(), BookmarkService.class);
            intent.putExtra("username_key", user.getUserName());
            intent.putExtra("sync_bookmark_enable_notification", false);
            // 1013 is the job id; JobIntentService expects the same id on every enqueue for this
            // class.
            JobIntentService.enqueueWork(BCApp.getInstance().getApplicationContext(), BookmarkService.class, 1013, intent);
        }
    }
}
