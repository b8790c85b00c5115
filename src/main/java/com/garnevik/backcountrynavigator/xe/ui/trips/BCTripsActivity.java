package com.garnevik.backcountrynavigator.xe.ui.trips;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;

/** Hosts my trips above the trips shared with the user; opened from the home screen's drawer. */
public class BCTripsActivity extends BCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trips);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.my_trips_container, new MyTripsFragment())
                    .replace(R.id.shared_trips_container, new ShareWithMeTripsFragment())
                    .commitNow();
        }
    }

    /** The export folder picker is started by the activity, so its result is passed on here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MyTripsFragment.REQUEST_STORAGE) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.my_trips_container);
            if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
