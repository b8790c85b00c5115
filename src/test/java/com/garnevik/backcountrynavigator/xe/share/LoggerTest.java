package com.garnevik.backcountrynavigator.xe.share;

import static org.junit.Assert.assertNotNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void crashlyticsLinesAndExceptionsAreTakenWithoutAFirebaseProject() {
        Logger.c("LoggerTest", "line");
        Logger.u("LoggerTest", "failure", new IllegalStateException("boom"));
        assertNotNull(FirebaseCrashlytics.getInstance());
    }
}
