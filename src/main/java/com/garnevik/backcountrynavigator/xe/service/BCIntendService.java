/*
 * A static starter packs the token into an explicit intent and starts the service, and
 * IntentService then runs onHandleIntent on its worker thread, one intent at a time. The handler
 * hands the token to BCApiService and turns the result into a success event, or into a fail event
 * carrying an error code. Both are posted sticky, so a screen that subscribes only later still
 * receives the last outcome.
 */
package com.garnevik.backcountrynavigator.xe.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.garnevik.backcountrynavigator.xe.eventbus.BCGetUserInfoFailEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCGetUserInfoSuccessEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Background calls for the signed-in user: fetches the user info and posts the outcome sticky.
 */
public class BCIntendService extends IntentService {
    /**
     * onHandleIntent routes on this action, and any intent with another action does nothing.
     */
    private static final String ACTION_GET_USER_INFO = "com.garnevik.backcountrynavigator.xe.service.action.GET_USER_INFO";
    private static final String EXTRA_TOKEN = "com.garnevik.backcountrynavigator.xe.service.extra.TOKEN";

    public BCIntendService() {
        super("BCIntendService");
    }

    public static void startActionGetUserInfo(Context context, String token) {
        Intent intent = new Intent(context, BCIntendService.class);
        intent.setAction(ACTION_GET_USER_INFO);
        intent.putExtra(EXTRA_TOKEN, token);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or one with another action is ignored, and no event is posted for it.
        if (intent != null && ACTION_GET_USER_INFO.equals(intent.getAction())) {
            handleActionGetUserInfo(intent.getStringExtra(EXTRA_TOKEN));
        }
    }

    private void handleActionGetUserInfo(String token) {
        try {
            // getUserInfo is called synchronously here, and its return value goes straight into
            // the success event.
            EventBus.getDefault().postSticky(new BCGetUserInfoSuccessEvent(BCApiService.getInstance().getUserInfo(token)));
        } catch (BCApiService.BCApiException e) {
            // An API failure passes on the code carried by the exception.
            EventBus.getDefault().postSticky(new BCGetUserInfoFailEvent(e.getCode()));
        } catch (Exception e) {
            // Any other exception is mapped to code 0, so subscribers still get a fail event
            // instead of none.
            EventBus.getDefault().postSticky(new BCGetUserInfoFailEvent(0));
        }
    }
}
