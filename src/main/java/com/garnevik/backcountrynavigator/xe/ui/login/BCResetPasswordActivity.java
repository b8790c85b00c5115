/*
 * Password-reset screen: after checking the e-mail format it asks the server to mail a reset, and
 * on success replaces itself with the done screen. Success is handled inside the callback through
 * runOnUiThread. A failure goes over the EventBus as a BCRequestFailed, which this activity's own
 * main-thread subscriber turns into an alert.
 */
package com.garnevik.backcountrynavigator.xe.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.eventbus.BCRequestFailed;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.BCResponseStatus;
import com.garnevik.backcountrynavigator.xe.service.WebServiceCallBack;
import com.garnevik.backcountrynavigator.xe.share.BCAlertType;
import com.garnevik.backcountrynavigator.xe.share.BCCheckValidation;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Asks the server to mail a password reset to the given e-mail, then shows the done screen.
 */
public class BCResetPasswordActivity extends BCBaseActivity {

    @BindView(R.id.main_toolbar)
    Toolbar mToolBar;
    @BindView(R.id.email_edit)
    EditText mEmail;
    @BindView(R.id.reset_password)
    Button mResetPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);
        setSupportActionBar(mToolBar);
    }

    @Override
    protected boolean receivesEvents() {
        return true;
    }

    @OnClick(R.id.reset_password)
    public void onLoginButtonClicked() {
        // Trimmed so stray spaces around a pasted address do not fail the format check.
        String email = mEmail.getText().toString().trim();
        if (!BCCheckValidation.isEmailValid(email)) {
            BCUtils.showAlert(this, BCAlertType.INVALID_EMAIL);
            return;
        }
        // Dismissed on either path: in the success runnable or in onRequestFailed.
        showProgress(getString(R.string.account_wait));
        BCApiService.getInstance().resetPassword(email, new WebServiceCallBack<BCResponseStatus>() {
            @Override
            public void onSuccess(BCResponseStatus response) {
                // The activity and dialog work is moved to the main thread, whichever thread the
                // callback runs on.
                runOnUiThread(() -> {
                    dismissProgress();
                    startActivity(new Intent(BCResetPasswordActivity.this, BCResetPasswordDoneActivity.class));
                    // Finishing means back from the done screen does not return to the form.
                    finish();
                });
            }

            @Override
            public void onFailed(String msg) {
                // The failure is not handled inline; it relies on the onRequestFailed subscriber
                // below, which needs this activity to receive events.
                EventBus.getDefault().post(new BCRequestFailed(msg));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestFailed(BCRequestFailed event) {
        dismissProgress();
        BCUtils.showAlert(this, BCUtils.alertTypeOf(event.getMessage()));
    }
}
