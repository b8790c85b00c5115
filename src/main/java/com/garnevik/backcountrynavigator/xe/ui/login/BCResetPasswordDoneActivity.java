/*
 * Shows the screen after a password reset; pressing its done button sends the user to login
 * through BCUtils.goToLogin.
 */
package com.garnevik.backcountrynavigator.xe.ui.login;

import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;

public class BCResetPasswordDoneActivity extends BCBaseActivity {

    @BindView(R.id.done_button)
    Button mDoneButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_done);
        // Must follow setContentView, since binding looks up done_button in the layout just set.
        ButterKnife.bind(this);

    }

    /**
     * ButterKnife attaches this handler to done_button during bind, using a debouncing click
     * listener.
     */
    @OnClick(R.id.done_button)
    public void onDoneButtonClicked() {
        BCUtils.goToLogin(this);
    }

}
