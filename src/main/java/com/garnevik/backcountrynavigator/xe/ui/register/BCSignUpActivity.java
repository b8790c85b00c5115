/*
 * Inflates the sign-up layout, binds its views through ButterKnife and makes the bound toolbar the
 * action bar. The two click handlers each start another screen on top of this one without
 * finishing it, so Back from either screen returns here.
 */
package com.garnevik.backcountrynavigator.xe.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.login.BCBaseLoginActivity;
import com.garnevik.backcountrynavigator.xe.ui.login.BCLoginActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Chooses how to sign up: with an e-mail, a Google or Facebook account, or not at all.
 */
public class BCSignUpActivity extends BCBaseLoginActivity {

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
        // ButterKnife.bind looks the annotated ids up in the inflated layout, so it must come
        // after setContentView; until it runs every bound field is null, which is why
        // setSupportActionBar comes after it.
        ButterKnife.bind(this);
        setSupportActionBar(mToolBar);
    }

    @OnClick(R.id.button_create_account)
    public void onCreateAccountButtonClicked() {
        startActivity(new Intent(this, BCCreateAccountActivity.class));
    }

    @OnClick(R.id.button_login)
    public void onLoginButtonClicked() {
        startActivity(new Intent(this, BCLoginActivity.class));
    }
}
