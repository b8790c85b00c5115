/*
 * Hosts the settings screen: onCreate inflates the layout, binds the toolbar, styles it, and
 * places a new BCPreferencesFragment in the settings_layout container. The toolbar's back arrow
 * goes through onClick and the home menu item goes through onOptionsItemSelected, and both call
 * onBackPressed, so either one closes the screen the same way.
 */
package com.garnevik.backcountrynavigator.xe.ui.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;

public class BCPreferencesActivity extends BCBaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_v2);
        // Binding has to follow setContentView because it looks the toolbar up in the inflated
        // layout, and configToolbar below needs mToolBar already set.
        ButterKnife.bind(this);
        //Config toolbar and status bar
        configToolbar();
        makeStatusBarNotTransparent();

        // Display the fragment as the main content.
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        // replace rather than add: after recreation the fragment manager has already put the old
        // fragment back in this container, and replace swaps it out instead of stacking a second
        // one on top.
        ft.replace(R.id.settings_layout, new BCPreferencesFragment());
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void configToolbar() {
        super.configToolbar();
        // The base setup runs first, then the navigation icon, its click listener, the title
        // colour and the title are set on the bound toolbar.
        mToolBar.setNavigationIcon(R.drawable.icn_white_back);
        mToolBar.setNavigationOnClickListener(this);
        mToolBar.setTitleTextColor(getResources().getColor(R.color.white));
        mToolBar.setTitle(R.string.settings);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }
}
