package com.garnevik.backcountrynavigator.xe;

import android.app.Application;

import com.garnevik.backcountrynavigator.xe.data.BCDatabase;
import com.garnevik.backcountrynavigator.xe.share.SharedPrefUtils;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * The application: the app-wide context (getInstance) and what must be ready before any screen
 * opens.
 */
public class BCApp extends Application {

    private static BCApp instance;

    /** Objects kept as JSON in the "BCSharedPrefs" preferences. */
    public SharedPrefUtils mSharedPrefUtils;

    public static BCApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mSharedPrefUtils = new SharedPrefUtils(this, new Gson());
        FlowManager.init(new FlowConfig.Builder(this).build());
        BCDatabase.upgradeIfFailed();

        // Firebase (Crashlytics, messaging) starts only when the build carries a Firebase
        // configuration; without one initializeApp returns null and the app runs without it.
        try {
            FirebaseApp.initializeApp(this);
        } catch (RuntimeException e) {
            android.util.Log.w("BCApp", "Firebase not started", e);
        }
    }
}
