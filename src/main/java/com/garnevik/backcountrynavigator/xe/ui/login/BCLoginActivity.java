package com.garnevik.backcountrynavigator.xe.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.BCMembership;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.eventbus.BCLoginFailEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCLoginSuccessEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCRequestFailed;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.WebServiceCallBack;
import com.garnevik.backcountrynavigator.xe.service.user.BCLoginResponse;
import com.garnevik.backcountrynavigator.xe.service.user.BCSocialLoginResponse;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserService;
import com.garnevik.backcountrynavigator.xe.share.BCAlertType;
import com.garnevik.backcountrynavigator.xe.share.BCCheckValidation;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;
import com.garnevik.backcountrynavigator.xe.ui.register.BCSignUpActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import signin.FacebookLogin;
import signin.GoogleSignIn;
import signin.SignInAccount;

/**
 * Log in with e-mail and password, with a Google or Facebook account, or go on as a guest.
 */
public class BCLoginActivity extends BCBaseActivity {

    @BindView(R.id.main_toolbar)
    Toolbar mToolBar;
    @BindView(R.id.skip_text_view)
    TextView mSkipButton;
    @BindView(R.id.user_name_edit)
    EditText mUserName;
    @BindView(R.id.password_edit)
    EditText mPassword;
    @BindView(R.id.signup_button)
    TextView mSignUpButton;
    @BindView(R.id.google_button)
    Button mGoogleButton;
    @BindView(R.id.facebook_button)
    Button mFacebookButton;
    @BindView(R.id.login_bt)
    TextView mLoginButton;
    @BindView(R.id.forgot_password_bt)
    TextView mForgotPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        setSupportActionBar(mToolBar);
    }

    @Override
    protected boolean receivesEvents() {
        return true;
    }

    @OnClick(R.id.login_bt)
    public void onLoginButtonClicked() {
        final String userName = mUserName.getText().toString().trim();
        final String password = mPassword.getText().toString();
        if (!BCCheckValidation.isEmailValid(userName)) {
            BCUtils.showAlert(this, BCAlertType.INVALID_EMAIL);
            return;
        }
        showProgress(getString(R.string.account_wait));
        BCApiService.getInstance().login(userName, password, new WebServiceCallBack<BCLoginResponse>() {
            @Override
            public void onSuccess(BCLoginResponse response) {
                BCUser user = toUser(response.getUser(), response.getAccessToken(), response.getRefreshToken());
                user.setPassword(password);
                BCUtils.saveSignedInUser(user);
                EventBus.getDefault().post(new BCLoginSuccessEvent(user));
            }

            @Override
            public void onFailed(String msg) {
                EventBus.getDefault().post("401".equals(msg) ? new BCLoginFailEvent() : new BCRequestFailed(msg));
            }
        });
    }

    @OnClick(R.id.google_button)
    public void onGoogleButtonClicked() {
        googleLogin(this);
    }

    @OnClick(R.id.facebook_button)
    public void onFacebookButtonClicked() {
        facebookLogin(this);
    }

    @OnClick(R.id.forgot_password_bt)
    public void onForgotPasswordButtonClicked() {
        startActivity(new Intent(this, BCResetPasswordActivity.class));
    }

    @OnClick(R.id.signup_button)
    public void onSignUpButtonClicked() {
        startActivity(new Intent(this, BCSignUpActivity.class));
    }

    @OnClick(R.id.skip_text_view)
    public void onSkipButtonClicked() {
        BCUtils.goToMain(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(BCLoginSuccessEvent event) {
        dismissProgress();
        BCUtils.goToMain(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFail(BCLoginFailEvent event) {
        dismissProgress();
        BCUtils.showAlert(this, BCAlertType.INCORRECT_PASSWORD);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestFailed(BCRequestFailed event) {
        dismissProgress();
        BCUtils.showAlert(this, BCUtils.alertTypeOf(event.getMessage()));
    }

    // ---- shared with the sign-up screen ----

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
        if (service.getMembership() != null) {
            user.setMemberShip(new BCMembership(service.getMembership()));
            user.getMemberShip().setUserId(service.getUsername());
        }
        user.setToken(accessToken != null ? accessToken : service.getToken());
        user.setRefreshToken(refreshToken != null ? refreshToken : service.getRefreshToken());
        return user;
    }

    public static void googleLogin(final BCBaseActivity activity) {
        GoogleSignIn.signIn(activity, account -> socialLogin(activity, "google", account));
    }

    public static void facebookLogin(final BCBaseActivity activity) {
        FacebookLogin.logIn(activity, account -> socialLogin(activity, "facebook", account));
    }

    /** Signs in on the server with the provider's account; the result is posted as for a log in. */
    private static void socialLogin(BCBaseActivity activity, final String provider, final SignInAccount account) {
        activity.showProgress(activity.getString(R.string.account_wait));
        BCApiService.getInstance().socialLogin(provider, account.getId(), account.getToken(), account.getEmail(), account.getName(),
                new WebServiceCallBack<BCSocialLoginResponse>() {
                    @Override
                    public void onSuccess(BCSocialLoginResponse response) {
                        BCUser user = toUser(response.getUser(), null, response.getRefreshToken());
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
                        BCUtils.saveSignedInUser(user);
                        EventBus.getDefault().post(new BCLoginSuccessEvent(user));
                    }

                    @Override
                    public void onFailed(String msg) {
                        EventBus.getDefault().post(new BCRequestFailed(msg));
                    }
                });
    }
}
