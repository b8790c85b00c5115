/*
 * Shows the app's settings from an XML preference resource and copies each change into the
 * SettingInfos singleton. onCreatePreferencesFix inflates the preference tree and keeps references
 * to the preferences read later. It then calls setDefaultValue, which fills in the summaries and
 * the restore-database click handler. While the fragment is resumed it listens to the shared
 * preferences, and onSharedPreferenceChanged picks the matching SettingInfos setter by key.
 * loadCacheData and calculateSize rebuild the set of map tile files and show their total size as
 * the storage summary, at creation and whenever the map storage location changes.
 */
package com.garnevik.backcountrynavigator.xe.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper;
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;
import com.garnevik.backcountrynavigator.xe.data.model.map.MapUtils;
import com.garnevik.backcountrynavigator.xe.share.BCAlertDialogHelper;
import com.garnevik.backcountrynavigator.xe.share.BCErrorType;
import com.garnevik.backcountrynavigator.xe.share.BCMigrateStorageLocation;
import com.garnevik.backcountrynavigator.xe.share.Logger;
import com.garnevik.backcountrynavigator.xe.share.MiniCompassView;
import com.garnevik.backcountrynavigator.xe.share.SettingPreferenceUtils;
import com.takisoft.fix.support.v7.preference.PreferenceFragmentCompat;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;

public class BCPreferencesFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Maps each resolved map to its tile file; loadCacheData rebuilds it from empty and
     * calculateSize reads it.
     */
    private HashMap<BCMap, File> mapFiles = new HashMap<>();
    EditTextPreference storagePreference;
    EditTextPreference gpsSampleRatePreference;
    SwitchPreference cuebiqPreference;
    Preference restoreDatabasePreference;
    ListPreference compassStyleListPreference;
    ListPreference sensorListPreference;

    ListPreference areaListPreference;
    ListPreference distanceListPreference;
    ListPreference coorListPreference;
    ListPreference waypointnameListPreference;
    ListPreference tracknameListPreference;
    ListPreference tripnameListPreference;

    final String TAG = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Every field used later is assigned here, and findPreference returns null for a key the
     * resource lacks. setDefaultValue dereferences gpsSampleRatePreference,
     * restoreDatabasePreference and, through calculateSize, storagePreference, so its call has to
     * stay after these lookups.
     */
    @Override
    public void onCreatePreferencesFix(Bundle savedInstanceState, String rootKey) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.preferences_settings, rootKey);

        SwitchPreference fullscreenPreference = (SwitchPreference) findPreference(SettingPreferenceUtils.FULLSCREEN_PREFERENCE_KEY);
        SwitchPreference scaleBarPreference = (SwitchPreference) findPreference(SettingPreferenceUtils.SCALE_BAR_PREFERENCE_KEY);
        SwitchPreference statisticPreference = (SwitchPreference) findPreference(SettingPreferenceUtils.STATISTIC_PREFERENCE_KEY);
        SwitchPreference mapsourcePreference = (SwitchPreference) findPreference(SettingPreferenceUtils.MAPSOURCE_PREFERENCE_KEY);
        SwitchPreference zoomPreference = (SwitchPreference) findPreference(SettingPreferenceUtils.ZOOM_PREFERENCE_KEY);
        SwitchPreference keepScreeenOnPreference = (SwitchPreference) findPreference(SettingPreferenceUtils.KEEP_SCREEN_ON_PREFERENCE_KEY);

        cuebiqPreference = (SwitchPreference) findPreference(SettingPreferenceUtils.CUEBIQ_PREFERENCE_KEY);

        cuebiqPreference = (SwitchPreference) findPreference(SettingPreferenceUtils.CUEBIQ_PREFERENCE_KEY);

        storagePreference = (EditTextPreference) findPreference(SettingPreferenceUtils.STORAGE_USAGE_PREFERENCE_KEY);
        ListPreference datasourcePreference = (ListPreference) findPreference (SettingPreferenceUtils.MAP_STORAGE_PREFERENCE_KEY);
        gpsSampleRatePreference = (EditTextPreference) findPreference(SettingPreferenceUtils.POWER_SAVING_PREFERENCE_KEY);

        SwitchPreference mapRotationPreference = (SwitchPreference) findPreference(SettingPreferenceUtils.ALLOW_MAP_ROTATION_PREFERENCE_KEY);
        compassStyleListPreference = (ListPreference) findPreference(SettingPreferenceUtils.COMPASS_STYLE_PREFERENCE_KEY);
        sensorListPreference = (ListPreference) findPreference(SettingPreferenceUtils.SENSOR_COMPASS_PREFERENCE_KEY);

        areaListPreference = (ListPreference) findPreference(SettingPreferenceUtils.AREA_PREFERENCE_KEY);
        distanceListPreference = (ListPreference) findPreference(SettingPreferenceUtils.DISTANCE_PREFERENCE_KEY);
        coorListPreference = (ListPreference) findPreference(SettingPreferenceUtils.COORDINATES_PREFERENCE_KEY);

        waypointnameListPreference = (ListPreference) findPreference(SettingPreferenceUtils.WAYPOINT_NAME_PREFERENCE_KEY);
        tracknameListPreference = (ListPreference) findPreference(SettingPreferenceUtils.TRACK_NAME_PREFERENCE_KEY);
        tripnameListPreference = (ListPreference) findPreference(SettingPreferenceUtils.TRIP_NAME_PREFERENCE_KEY);

        // Looked up by its literal key, which has to match the key in preferences_settings for the
        // click handler in setDefaultValue to attach.
        restoreDatabasePreference = findPreference("restore_backup_db_key");
        setDefaultValue();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means changes are copied into SettingInfos
        // only while the fragment is resumed.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Unregistering happens before super.onPause, the reverse of the order in onResume.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    private void setDefaultValue() {
        // The summary is the stored text plus the localized unit, so a stored "5" shows as "5 "
        // followed by the R.string.second text.
        gpsSampleRatePreference.setSummary(gpsSampleRatePreference.getText() + " " + getString(R.string.second));
        // loadCacheData ends in calculateSize, which writes to storagePreference, so that
        // preference has to be found before this call.
        loadCacheData();

        // Restore DB
        restoreDatabasePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The boolean returned by restoreDB picks which toast is shown, and returning true
                // marks the click as handled.
                if (BCMigrateStorageLocation.getInstance().restoreDB())
                    Toast.makeText(getActivity(), "Database restored successfully.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getActivity(), "Database could not be restored.", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Keys are compared ignoring case, the first matching branch wins, and a key that matches
        // no branch changes nothing. Boolean settings fall back to true when absent, except the
        // one at the APRS branch.
        if (key.equalsIgnoreCase(SettingPreferenceUtils.FULLSCREEN_PREFERENCE_KEY)){
            SettingInfos.getInstance().setShowFullScreenMode(prefs.getBoolean(key, true));
        } else if (key.equalsIgnoreCase(SettingPreferenceUtils.SCALE_BAR_PREFERENCE_KEY)) {
            SettingInfos.getInstance().setShowZoomNumber(prefs.getBoolean(key, true));
        } else if (key.equalsIgnoreCase(SettingPreferenceUtils.STATISTIC_PREFERENCE_KEY)) {
            SettingInfos.getInstance().setShowStats(prefs.getBoolean(key, true));
        } else if (key.equalsIgnoreCase(SettingPreferenceUtils.MAPSOURCE_PREFERENCE_KEY)) {
            SettingInfos.getInstance().setShowMapSources(prefs.getBoolean(key, true));
        } else if (key.equalsIgnoreCase(SettingPreferenceUtils.ZOOM_PREFERENCE_KEY)){
            SettingInfos.getInstance().setShowZoom(prefs.getBoolean(key, true));
        } else if (key.equalsIgnoreCase(SettingPreferenceUtils.KEEP_SCREEN_ON_PREFERENCE_KEY)){
            SettingInfos.getInstance().setKeepScreenOn(prefs.getBoolean(key, true));
        } else if (key.equalsIgnoreCase(SettingPreferenceUtils.MAP_STORAGE_PREFERENCE_KEY)){
            // getString returns the stored value or the INTERNAL default. The tile files are then
            // reloaded because the storage location they are read from has changed.
            SettingInfos.getInstance().setDataStorage(SettingInfos.DATA_STORAGE.fromString(Objects.requireNonNull(prefs.getString(key, SettingInfos.DATA_STORAGE.INTERNAL.toString()))));
            loadCacheData();
        } else if (key.equalsIgnoreCase(SettingPreferenceUtils.POWER_SAVING_PREFERENCE_KEY))
        {
            // The summary is set before parsing, so it shows even text that is not an integer. If
            // parsing fails, e.g. on empty text, SettingInfos keeps its previous rate and the
            // setting is put back to that rate, which brings the summary back with it.
            gpsSampleRatePreference.setSummary(gpsSampleRatePreference.getText() + " " + getString(R.string.second));
            try {
                SettingInfos.getInstance().setGpsSampleRate(Integer.parseInt(gpsSampleRatePreference.getText()));
            } catch (Exception e) {
                gpsSampleRatePreference.setText(String.valueOf(SettingInfos.getInstance().getGpsSampleRate()));
            }
        } else if (key.equalsIgnoreCase(SettingPreferenceUtils.ALLOW_MAP_ROTATION_PREFERENCE_KEY)) {
            SettingInfos.getInstance().setAllowMapRotation(prefs.getBoolean(key, true));
        } else if (key.equalsIgnoreCase(SettingPreferenceUtils.COMPASS_STYLE_PREFERENCE_KEY)) {
            // The list-based settings read the value through the held ListPreference field instead
            // of prefs, and the matching fromString turns it into the SettingInfos enum.
            SettingInfos.getInstance().setCompassStyle(SettingInfos.COMPASS_STYLE.fromString(compassStyleListPreference.getValue()));
        } else if (key.equalsIgnoreCase(SettingPreferenceUtils.SENSOR_COMPASS_PREFERENCE_KEY)) {
            SettingInfos.getInstance().setCompassSensorType(SettingInfos.COMPASS_SENSOR_TYPE.fromString(sensorListPreference.getValue()));
        } else if (key.equalsIgnoreCase(SettingPreferenceUtils.AREA_PREFERENCE_KEY)) {
            SettingInfos.getInstance().setArea(SettingInfos.AREA.fromString(areaListPreference.getValue()));
        } else if (key.equalsIgnoreCase(SettingPreferenceUtils.DISTANCE_PREFERENCE_KEY)) {
            SettingInfos.getInstance().setDistance(SettingInfos.DISTANCE.fromString(distanceListPreference.getValue()));
        } else if (key.equalsIgnoreCase(SettingPreferenceUtils.COORDINATES_PREFERENCE_KEY)) {
            SettingInfos.getInstance().setCoordinates(SettingInfos.COORDINATES.fromString(coorListPreference.getValue()));
        } else if (key.equalsIgnoreCase(SettingPreferenceUtils.WAYPOINT_NAME_PREFERENCE_KEY)) {
            SettingInfos.getInstance().setWaypointOptionName(SettingInfos.WAYPOINT_NAME_OPTION.fromString(waypointnameListPreference.getValue()));
        } else if (key.equalsIgnoreCase("waypoint_icon_size")) {
            // The icon width is read back through SettingPreferenceUtils rather than from prefs.
            SettingInfos.getInstance().setWaypointSymbolWidth(SettingPreferenceUtils.getInstance().getWaypointSymbolWidth());
        } else if (key.equalsIgnoreCase(SettingPreferenceUtils.TRACK_NAME_PREFERENCE_KEY)
                && tracknameListPreference != null) {
            SettingInfos.getInstance().setTrackOptionName(SettingInfos.TRACK_NAME_OPTION.fromString(tracknameListPreference.getValue()));
        } else if (key.equalsIgnoreCase(SettingPreferenceUtils.TRIP_NAME_PREFERENCE_KEY)) {
            SettingInfos.getInstance().setTripOptionName(SettingInfos.TRACK_NAME_OPTION.fromString(tripnameListPreference.getValue()));
        } else if (key.equalsIgnoreCase(SettingPreferenceUtils.CUEBIQ_PREFERENCE_KEY)) {
            SettingInfos.getInstance().setCuebiqAllowed(cuebiqPreference.isChecked());
        } else if (key.equalsIgnoreCase(SettingPreferenceUtils.APRSDROID_PREFERENCE_KEY)) {
            // This is the only boolean setting here whose default is false.
            SettingInfos.getInstance().setAprsDroidListener(prefs.getBoolean(key, false));
        } else if (key.equalsIgnoreCase("auto_route_tutor_key")) {
            SettingInfos.getInstance().setAutoRouteTutorShow(prefs.getBoolean(key, true));
        } else if (key.equalsIgnoreCase("map_rotation_preference_key")) {
            // The rotation mode is stored as a string, with NORTHUP's name as the default.
            SettingInfos.getInstance().setMapRotation(prefs.getString(key, MiniCompassView.RotationMode.NORTHUP.toString()));
        } else if (key.equalsIgnoreCase("activity_recognition_key")) {
            SettingInfos.getInstance().setActivityRecognition(prefs.getBoolean(key, true));
        }
    }

    private void loadCacheData(){
        // Cleared first so that maps whose files are gone, or that live in the other storage
        // location, do not linger.
        mapFiles.clear();
        HashMap<String, File> files = BC_Helper.getMBTileFiles();
        // A null result is treated as a missing SD card: the code logs it, shows the error dialog
        // and leaves mapFiles empty, so calculateSize below sums nothing and shows a total of 0.
        if (files == null) {
            Logger.c(TAG, "User doesn't have SD Card.");
            BCAlertDialogHelper.showErrorAlert(getContext(),
                    BCErrorType.NO_SD_CARD_ERROR,
                    null);
        } else {
            for (String mapIdentifier : files.keySet()) {
                File mapFile = files.get(mapIdentifier);
                // Files of 60 * 1024 = 61,440 bytes or less are skipped, and so are identifiers
                // that MapUtils.findMapById cannot resolve.
                if (mapFile.length() > 60 * 1024) {
                    BCMap availableMap = MapUtils.findMapById(mapIdentifier);
                    if (availableMap != null) {
                        mapFiles.put(availableMap, mapFile);
                    }
                }
            }
        }
        // Runs on both branches, so the storage summary always reflects the current contents of
        // mapFiles.
        calculateSize();
    }

    private void calculateSize() {
        long totalSize = 0;
        for (File mapfile : mapFiles.values()) {
            // For example, two files reported as 2,000,000 and 3,000,000 give a totalSize of
            // 5,000,000, which getSizeString turns into the summary text.
            totalSize += BC_Helper.getFileSize(mapfile);
        }
        String size = BC_Helper.getSizeString(totalSize);
        storagePreference.setSummary(size);
    }
}
