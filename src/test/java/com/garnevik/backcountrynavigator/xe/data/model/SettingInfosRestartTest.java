package com.garnevik.backcountrynavigator.xe.data.model;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.garnevik.backcountrynavigator.xe.share.SettingPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * S1: settings written under the preference screen's keys are what SettingInfos returns after the
 * app restarts (its singletons cleared).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingInfosRestartTest {

    private static SettingInfos afterRestart() throws Exception {
        for (Class<?> c : new Class<?>[]{SettingInfos.class, SettingPreferenceUtils.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        return SettingInfos.getInstance();
    }

    private static void save(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    @Test
    public void distanceSampleRateAndCoordinatesSurviveRestart() throws Exception {
        assertEquals(SettingInfos.DISTANCE.Miles, afterRestart().getDistance());
        save(SettingPreferenceUtils.DISTANCE_PREFERENCE_KEY, "Km");
        save(SettingPreferenceUtils.POWER_SAVING_PREFERENCE_KEY, "5");
        save(SettingPreferenceUtils.COORDINATES_PREFERENCE_KEY, "DegMinSec");
        SettingInfos settings = afterRestart();
        assertEquals(SettingInfos.DISTANCE.Km, settings.getDistance());
        assertEquals(5, settings.getGpsSampleRate());
        assertEquals(SettingInfos.COORDINATES.DegMinSec, settings.getCoordinates());
    }

    @Test
    public void emptyGpsSampleRateReadsAsOneSecond() throws Exception {
        save(SettingPreferenceUtils.POWER_SAVING_PREFERENCE_KEY, "");
        assertEquals(1, afterRestart().getGpsSampleRate());
    }
}
