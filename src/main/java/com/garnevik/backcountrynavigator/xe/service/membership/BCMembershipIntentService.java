/*
 * Sends a membership purchase to the server and reports the result on the EventBus, either as a
 * BCUpdateMembershipSuccessEvent or as a BCUpdateMembershipFailureEvent.
 * startActionUpdateMembership runs on the caller's thread, checks the network and queues an
 * Intent. onHandleIntent then runs on the IntentService worker thread and makes the blocking API
 * call there. A reply is merged with the stored tokens and saved before the success event is
 * posted.
 */
package com.garnevik.backcountrynavigator.xe.service.membership;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.eventbus.BCUpdateMembershipFailureEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCUpdateMembershipSuccessEvent;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserResponse;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Reports a membership purchase to the server off the main thread; the stored user is replaced by
 * the server's copy (keeping the session's tokens) before the success event is posted.
 */
public class BCMembershipIntentService extends IntentService {
    /**
     * The action and extra keys tie the queued Intent to onHandleIntent, which drops any Intent
     * whose action differs.
     */
    private static final String ACTION_UPDATE_MEMBERSHIP = "com.garnevik.backcountrynavigator.xe.service.membership.action.UPDATE_MEMBERSHIP";
    private static final String EXTRA_MEMBERSHIP = "com.garnevik.backcountrynavigator.xe.service.membership.extra.MEMBERSHIP";

    /**
     * The string only names the worker thread that IntentService creates.
     */
    public BCMembershipIntentService() {
        super("BCMembershipIntentService");
    }

    public static void startActionUpdateMembership(Context context, BCMembershipRequest request) {
        // When offline, the failure event is posted at once on the caller's thread with an empty
        // message, and no service is started.
        if (!BCUtils.isNetworkAvailable(BCApp.getInstance().getApplicationContext())) {
            EventBus.getDefault().post(new BCUpdateMembershipFailureEvent(""));
            return;
        }
        Intent intent = new Intent(context, BCMembershipIntentService.class);
        intent.setAction(ACTION_UPDATE_MEMBERSHIP);
        // The request travels as a Parcelable extra and is read back with getParcelableExtra.
        intent.putExtra(EXTRA_MEMBERSHIP, request);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null Intent or a foreign action returns without posting any event, so subscribers hear
        // nothing for it.
        if (intent == null || !ACTION_UPDATE_MEMBERSHIP.equals(intent.getAction())) return;
        BCMembershipRequest request = intent.getParcelableExtra(EXTRA_MEMBERSHIP);
        try {
            // A guest's token is "" (from getUserToken), and the call is still made with it.
            BCUserResponse response = BCApiService.getInstance().doUpdateMembership(BCUtils.getUserToken(), request);
            if (response == null) {
                EventBus.getDefault().post(new BCUpdateMembershipFailureEvent(""));
                return;
            }
            // The user is rebuilt from the reply, and any empty token or refresh token is filled
            // from the stored user, so the session survives the save.
            BCUser user = BCUtils.updateUserInfo(new BCUser(response));
            // Saving comes before posting, so a subscriber that reads getCurrentUser sees the new
            // membership.
            BCUtils.saveUserShareRef(user);
            EventBus.getDefault().post(new BCUpdateMembershipSuccessEvent(user));
        } catch (Exception e) {
            // Any exception, including one thrown while saving, becomes a failure event; its
            // message may be null.
            EventBus.getDefault().post(new BCUpdateMembershipFailureEvent(e.getMessage()));
        }
    }
}
