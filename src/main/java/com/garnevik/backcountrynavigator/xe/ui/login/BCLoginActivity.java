/*
 * E-mail log-in screen built on the shared log-in base. It checks the address format, sends the
 * credentials to the server, and on success stores the user together with the typed password. It
 * then posts the same success event the base class handles by opening home. A "401" failure
 * becomes a separate log-in-fail event, shown as an incorrect-password alert; other failures reuse
 * the base's request-failed alert.
 */
package com.garnevik.backcountrynavigator.xe.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.eventbus.BCLoginFailEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCLoginSuccessEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCRequestFailed;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.WebServiceCallBack;
import com.garnevik.backcountrynavigator.xe.service.user.BCLoginResponse;
import com.garnevik.backcountrynavigator.xe.share.BCAlertType;
import com.garnevik.backcountrynavigator.xe.share.BCCheckValidation;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.register.BCSignUpActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Log in with e-mail and password, with a Google or Facebook account, or go on as a guest.
 */
public class BCLoginActivity extends BCBaseLoginActivity {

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
        // Must follow setContentView, because binding looks up the annotated views in the inflated
        // layout.
        ButterKnife.bind(this);
        setSupportActionBar(mToolBar);
    }

    @OnClick(R.id.login_bt)
    public void onLoginButtonClicked() {
        // The user name is trimmed but the password is not, so spaces typed in a password are
        // kept.
        final String userName = mUserName.getText().toString().trim();
        final String password = mPassword.getText().toString();
        // Only the e-mail format is checked; an empty password still goes to the server.
        if (!BCCheckValidation.isEmailValid(userName)) {
            BCUtils.showAlert(this, BCAlertType.INVALID_EMAIL);
            return;
        }
        showProgress(getString(R.string.account_wait));
        BCApiService.getInstance().login(userName, password, new WebServiceCallBack<BCLoginResponse>() {
            @Override
            public void onSuccess(BCLoginResponse response) {
                // Both tokens come from the log-in response, so they override whatever tokens the
                // user record carries.
                BCUser user = toUser(response.getUser(), response.getAccessToken(), response.getRefreshToken());
                // toUser sets no password, so the typed one is added before saving.
                user.setPassword(password);
                BCUtils.saveSignedInUser(user);
                EventBus.getDefault().post(new BCLoginSuccessEvent(user));
            }

            @Override
            public void onFailed(String msg) {
                // Example: a message of "401" posts BCLoginFailEvent, which onLoginFail shows as
                // INCORRECT_PASSWORD; any other message, such as "500", posts BCRequestFailed for
                // the base class's alert.
                EventBus.getDefault().post("401".equals(msg) ? new BCLoginFailEvent() : new BCRequestFailed(msg));
            }
        });
    }

    @OnClick(R.id.forgot_password_bt)
    public void onForgotPasswordButtonClicked() {
        // The log-in screen stays on the back stack, so back returns here.
        startActivity(new Intent(this, BCResetPasswordActivity.class));
    }

    @OnClick(R.id.signup_button)
    public void onSignUpButtonClicked() {
        startActivity(new Intent(this, BCSignUpActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFail(BCLoginFailEvent event) {
        // Ends the progress dialog started by the log-in click before the alert is shown.
        dismissProgress();
        BCUtils.showAlert(this, BCAlertType.INCORRECT_PASSWORD);
    }
}
