/*
 * Subclasses put only the fields to change into a BCUserService and call updateProfile. The
 * server's answer comes back as an EventBus event, which this activity handles on the main thread.
 * The event reaches it only while it is registered, between onStart and onStop. On success the
 * progress dialog closes and the screen finishes; on failure the dialog closes, an alert is shown
 * and the screen stays open.
 */
package com.garnevik.backcountrynavigator.xe.ui.account;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.eventbus.BCRequestFailed;
import com.garnevik.backcountrynavigator.xe.eventbus.BCUpdateUserProfileSuccessEvent;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.WebServiceCallBack;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserResponse;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserService;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the profile screens: sends the profile change to the server, keeps the user it returns
 * as the signed-in user and closes the screen.
 */
public abstract class BCAccountEditActivity extends BCBaseActivity {

    @Override
    protected boolean receivesEvents() {
        // Turns on registration so that the two subscriber methods below receive their events.
        return true;
    }

    /** newPassword is the password the user signs in with afterwards, or null when it stays. */
    protected void updateProfile(BCUserService change, final String newPassword) {
        // The current user is read before the request so that its password can be kept when no new
        // one is given.
        final BCUser current = BCUtils.getCurrentUser();
        showProgress(getString(R.string.account_wait));
        BCApiService.getInstance().updateUserProfile(BCUtils.getUserToken(), change, new WebServiceCallBack<BCUserResponse>() {
            @Override
            public void onSuccess(BCUserResponse response) {
                BCUser user = BCUtils.updateUserInfo(new BCUser(response));
                // The user built from the response gets its password set here: the new one if
                // given, otherwise the one stored before.
                user.setPassword(newPassword != null ? newPassword : current.getPassword());
                BCUtils.saveSignedInUser(user);
                // The result is posted rather than handled in the callback, so the main-thread
                // subscriber closes the dialog and the screen.
                EventBus.getDefault().post(new BCUpdateUserProfileSuccessEvent(user));
            }

            @Override
            public void onFailed(String msg) {
                EventBus.getDefault().post(new BCRequestFailed(msg));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserProfileSuccess(BCUpdateUserProfileSuccessEvent event) {
        dismissProgress();
        // Only success closes the screen; a failure leaves the form in place to try again.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestFailed(BCRequestFailed event) {
        dismissProgress();
        // The alert type is chosen from the server's message.
        BCUtils.showAlert(this, BCUtils.alertTypeOf(event.getMessage()));
    }
}
