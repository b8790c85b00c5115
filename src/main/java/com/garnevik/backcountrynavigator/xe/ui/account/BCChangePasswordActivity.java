package com.garnevik.backcountrynavigator.xe.ui.account;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserService;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Changes the signed-in user's password; the server checks the current one.
 */
public class BCChangePasswordActivity extends BCAccountEditActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.save)
    Button mSave;
    @BindView(R.id.account_current_password)
    EditText mCurrentPassword;
    @BindView(R.id.new_password)
    EditText mNewPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        configToolbar();
    }

    @OnClick(R.id.save)
    public void onSaveButtonClicked() {
        String newPassword = mNewPassword.getText().toString();
        BCUserService change = new BCUserService();
        change.setChangePassword(new BCUserService.ChangePassword(newPassword, mCurrentPassword.getText().toString()));
        updateProfile(change, newPassword);
    }
}
