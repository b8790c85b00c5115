package com.garnevik.backcountrynavigator.xe.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.eventbus.BCLoginSuccessEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCRequestFailed;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;
import com.garnevik.backcountrynavigator.xe.ui.login.BCLoginActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Chooses how to sign up: with an e-mail, a Google or Facebook account, or not at all.
 */
public class BCSignUpActivity extends BCBaseActivity {

    @BindView(R.id.toolbar_sign_up)
    Toolbar mToolBar;
    @BindView(R.id.button_create_account)
    Button mCreateAccountButton;
    @BindView(R.id.btn_sign_up_with_facebook)
    Button mFacebookButton;
    @BindView(R.id.btn_sign_up_with_google)
    Button mGoogleButton;
    @BindView(R.id.button_login)
    TextView mLoginButton;
    @BindView(R.id.button_skip)
    TextView mSkipButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);
        setSupportActionBar(mToolBar);
    }

    @Override
    protected boolean receivesEvents() {
        return true;
    }

    @OnClick(R.id.button_create_account)
    public void onCreateAccountButtonClicked() {
        startActivity(new Intent(this, BCCreateAccountActivity.class));
    }

    @OnClick(R.id.btn_sign_up_with_google)
    public void onGoogleButtonClicked() {
        BCLoginActivity.googleLogin(this);
    }

    @OnClick(R.id.btn_sign_up_with_facebook)
    public void onFacebookButtonClicked() {
        BCLoginActivity.facebookLogin(this);
    }

    @OnClick(R.id.button_login)
    public void onLoginButtonClicked() {
        startActivity(new Intent(this, BCLoginActivity.class));
    }

    @OnClick(R.id.button_skip)
    public void onSkipButtonClicked() {
        BCUtils.goToMain(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(BCLoginSuccessEvent event) {
        dismissProgress();
        BCUtils.goToMain(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestFailed(BCRequestFailed event) {
        dismissProgress();
        BCUtils.showAlert(this, BCUtils.alertTypeOf(event.getMessage()));
    }
}
