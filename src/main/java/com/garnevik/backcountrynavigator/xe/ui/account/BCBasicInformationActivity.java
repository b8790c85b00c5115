package com.garnevik.backcountrynavigator.xe.ui.account;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserService;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Edits the signed-in user's first and last name.
 */
public class BCBasicInformationActivity extends BCAccountEditActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.save)
    Button mSave;
    @BindView(R.id.username)
    EditText mUsername;
    @BindView(R.id.account_first_name)
    EditText mFirstName;
    @BindView(R.id.account_last_name)
    EditText mLastName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_information);
        ButterKnife.bind(this);
        configToolbar();
        BCUser user = BCUtils.getCurrentUser();
        mUsername.setText(user.getUserName());
        mUsername.setEnabled(false);
        mFirstName.setText(user.getFirstName());
        mLastName.setText(user.getLastName());
    }

    @OnClick(R.id.save)
    public void onSaveButtonClicked() {
        BCUserService change = new BCUserService();
        change.setFirstname(mFirstName.getText().toString().trim());
        change.setLastname(mLastName.getText().toString().trim());
        updateProfile(change, null);
    }
}
