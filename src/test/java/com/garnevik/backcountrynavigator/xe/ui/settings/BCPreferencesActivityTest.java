package com.garnevik.backcountrynavigator.xe.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_ConverterUtils;
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;
import com.garnevik.backcountrynavigator.xe.share.SettingPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** S1: the settings screen opens with its preferences, and each change reaches SettingInfos. */
@RunWith(RobolectricTestRunner.class)
public class BCPreferencesActivityTest {

    @Test
    public void changesReachSettingInfosAndAnEmptySampleRateKeepsThePreviousOne() {
        BCPreferencesActivity activity = Robolectric.buildActivity(BCPreferencesActivity.class).setup().get();
        BCPreferencesFragment fragment = (BCPreferencesFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_layout);
        assertNotNull(fragment.findPreference(SettingPreferenceUtils.STORAGE_USAGE_PREFERENCE_KEY));

        ((ListPreference) fragment.findPreference(SettingPreferenceUtils.DISTANCE_PREFERENCE_KEY)).setValue("Km");
        assertEquals(SettingInfos.DISTANCE.Km, SettingInfos.getInstance().getDistance());

        EditTextPreference rate = fragment.findPreference(SettingPreferenceUtils.POWER_SAVING_PREFERENCE_KEY);
        rate.setText("5");
        assertEquals(5, SettingInfos.getInstance().getGpsSampleRate());
        rate.setText("");
        assertEquals(5, SettingInfos.getInstance().getGpsSampleRate());
    }

    @Test
    public void eachOfferedCoordinateFormatShowsItsOwnTextThatReadsBack() {
        BCPreferencesActivity activity = Robolectric.buildActivity(BCPreferencesActivity.class).setup().get();
        ListPreference formats = ((BCPreferencesFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_layout)).findPreference(SettingPreferenceUtils.COORDINATES_PREFERENCE_KEY);
        Point point = new Point(-7.2583, -45.5042, SpatialReferences.getWgs84());
        Set<String> texts = new HashSet<>();
        for (CharSequence value : formats.getEntryValues()) {
            formats.setValue(value.toString());
            String text = BC_ConverterUtils.toCoordinateText(point, SettingInfos.getInstance().getCoordinates());
            texts.add(text);
            assertEquals(text, -45.5042, BC_ConverterUtils.toCoordinate(text).getY(), 1e-4);
            assertEquals(text, -7.2583, BC_ConverterUtils.toCoordinate(text).getX(), 1e-4);
        }
        assertEquals(formats.getEntryValues().length, texts.size());
        formats.setValue("Deg");
    }
}
