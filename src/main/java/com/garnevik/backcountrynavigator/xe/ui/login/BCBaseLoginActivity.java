/*
 * Shared base for the log-in screens: a Google or Facebook button starts that provider's sign-in,
 * and the account it returns is sent to the server's social login. On success the reply is turned
 * into a BCUser by toUser, saved as the signed-in user and posted as a BCLoginSuccessEvent.
 * Success and failure both come back through main-thread EventBus subscribers. These dismiss the
 * progress dialog and then either open home or show an alert. The progress dialog is shown before
 * each request so that either subscriber has one to dismiss.
 */
package com.garnevik.backcountrynavigator.xe.ui.login;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.BCMembership;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.eventbus.BCLoginSuccessEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCRequestFailed;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.WebServiceCallBack;
import com.garnevik.backcountrynavigator.xe.service.user.BCSocialLoginResponse;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserService;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import signin.FacebookLogin;
import signin.GoogleSignIn;
import signin.SignInAccount;

/**
 * The log-in and sign-up screens: Google and Facebook sign-in, skip, and home once signed in.
 */
public abstract class BCBaseLoginActivity extends BCBaseActivity {

    @Override
    protected boolean receivesEvents() {
        return true;
    }

    public void onGoogleButtonClicked() {
        // The lambda runs once the provider hands back an account; the provider string passed
        // along decides which set of id fields socialLogin fills.
        GoogleSignIn.signIn(this, account -> socialLogin("google", account));
    }

    public void onFacebookButtonClicked() {
        FacebookLogin.logIn(this, account -> socialLogin("facebook", account));
    }

    /**
     * Skipping opens home without signing in or saving any user.
     */
    public void onSkipButtonClicked() {
        BCUtils.goToMain(this);
    }

    /**
     * Receives the success posted by socialLogin or by a subclass's own log in; ThreadMode.MAIN
     * delivers it on the UI thread whichever thread posted it, so dismissing the dialog and
     * starting an activity are allowed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(BCLoginSuccessEvent event) {
        dismissProgress();
        BCUtils.goToMain(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestFailed(BCRequestFailed event) {
        // Any failed request ends the wait first, then the raw server message is mapped by BCUtils
        // to an alert type.
        dismissProgress();
        BCUtils.showAlert(this, BCUtils.alertTypeOf(event.getMessage()));
    }

    /** The signed-in user from the server's user and the session's tokens. */
    public static BCUser toUser(BCUserService service, String accessToken, String refreshToken) {
        BCUser user = new BCUser();
        user.setUserId(service.getId());
        user.setCustomerId(service.getCustomerId());
        user.setUserName(service.getUsername());
        user.setEmail(service.getEmail());
        user.setFirstName(service.getFirstname());
        user.setLastName(service.getLastname());
        user.setPassID(service.getPassID());
        user.setImage(service.getImage());
        user.setCoins(service.getCoins());
        // The membership is copied only when the server sent one; its user id is set to the
        // username, not to the numeric id set above.
        if (service.getMembership() != null) {
            user.setMemberShip(new BCMembership(service.getMembership()));
            user.getMemberShip().setUserId(service.getUsername());
        }
        // A token passed in wins over the one in the user record: e-mail log in passes both tokens
        // from its response, while socialLogin passes null for the access token, so that one comes
        // from the record.
        user.setToken(accessToken != null ? accessToken : service.getToken());
        user.setRefreshToken(refreshToken != null ? refreshToken : service.getRefreshToken());
        return user;
    }

    /** Signs in on the server with the provider's account; the result is posted as for a log in. */
    private void socialLogin(final String provider, final SignInAccount account) {
        // Shown before the request starts; onLoginSuccess or onRequestFailed dismisses it.
        showProgress(getString(R.string.account_wait));
        BCApiService.getInstance().socialLogin(provider, account.getId(), account.getToken(), account.getEmail(), account.getName(),
                new WebServiceCallBack<BCSocialLoginResponse>() {
                    @Override
                    public void onSuccess(BCSocialLoginResponse response) {
                        BCUser user = toUser(response.getUser(), null, response.getRefreshToken());
                        // Only "google" is matched; any other provider string, here "facebook",
                        // fills the Facebook fields, and no Facebook e-mail is stored.
                        if ("google".equals(provider)) {
                            user.setGoogleId(account.getId());
                            user.setGoogleToken(account.getToken());
                            user.setGoogleName(account.getName());
                            user.setGoogleEmail(account.getEmail());
                        } else {
                            user.setFacebookId(account.getId());
                            user.setFacebookToken(account.getToken());
                            user.setFacebookName(account.getName());
                        }
                        // Saved before the event is posted, so the user is already stored when
                        // onLoginSuccess opens home.
                        BCUtils.saveSignedInUser(user);
                        EventBus.getDefault().post(new BCLoginSuccessEvent(user));
                    }

                    @Override
                    public void onFailed(String msg) {
                        // The raw message travels in the event; onRequestFailed turns it into an
                        // alert type.
                        EventBus.getDefault().post(new BCRequestFailed(msg));
                    }
                });
    }
}
