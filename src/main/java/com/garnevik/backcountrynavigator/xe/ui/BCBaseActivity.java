package com.garnevik.backcountrynavigator.xe.ui;

import android.app.ProgressDialog;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.garnevik.backcountrynavigator.xe.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's screens: toolbar, status bar colour, a progress dialog, and EventBus
 * registration while started for the screens that take events.
 */
public class BCBaseActivity extends AppCompatActivity {

    private ProgressDialog mProgressDialog;

    /** Makes the layout's R.id.toolbar the action bar, unless one is already set. */
    protected void configToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null && getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
    }

    /** The status bar gets the app's dark primary colour instead of showing the content below. */
    protected void makeStatusBarNotTransparent() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    public void showProgress(String message) {
        if (isFinishing()) return;
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) mProgressDialog.show();
    }

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /** A screen that takes EventBus events says so; it is registered between onStart and onStop. */
    protected boolean receivesEvents() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (receivesEvents()) EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        if (receivesEvents()) EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }
}
