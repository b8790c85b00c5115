/*
 * Shows the current e-mail read-only and checks the new one before sending only that field through
 * updateProfile. The screen closes on success; a failure shows an alert and leaves it open.
 */
package com.garnevik.backcountrynavigator.xe.ui.account;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserService;
import com.garnevik.backcountrynavigator.xe.share.BCAlertType;
import com.garnevik.backcountrynavigator.xe.share.BCCheckValidation;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Changes the signed-in user's e-mail.
 */
public class BCChangeEmailActivity extends BCAccountEditActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.save)
    Button mSave;
    @BindView(R.id.account_current_email)
    EditText mCurrentEmail;
    @BindView(R.id.new_email)
    EditText mNewEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);
        ButterKnife.bind(this);
        configToolbar();
        BCUser user = BCUtils.getCurrentUser();
        mCurrentEmail.setText(user.getEmail());
        // The current e-mail is for display only and is not sent.
        mCurrentEmail.setEnabled(false);
    }

    @OnClick(R.id.save)
    public void onSaveButtonClicked() {
        // Trimmed before checking, so spaces around the address do not make it fail.
        String email = mNewEmail.getText().toString().trim();
        // An invalid address shows an alert, sends no request and leaves the screen open for a
        // correction.
        if (!BCCheckValidation.isEmailValid(email)) {
            BCUtils.showAlert(this, BCAlertType.INVALID_EMAIL);
            return;
        }
        BCUserService change = new BCUserService();
        change.setEmail(email);
        // null keeps the stored password, since changing the e-mail does not change it.
        updateProfile(change, null);
    }
}
