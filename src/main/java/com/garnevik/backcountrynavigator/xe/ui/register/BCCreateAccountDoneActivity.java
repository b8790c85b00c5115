/*
 * Shows the last screen of account creation, where a single done button sends the user to the main
 * screen through BCUtils.goToMain.
 */
package com.garnevik.backcountrynavigator.xe.ui.register;

import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;

public class BCCreateAccountDoneActivity extends BCBaseActivity {

    @BindView(R.id.done_button)
    Button mDoneButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account_done);
        // This must run after setContentView, because it looks up done_button in the layout just
        // inflated and attaches the click handler below.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.done_button)
    public void onDoneButtonClicked(){
        BCUtils.goToMain(this);
    }
}
