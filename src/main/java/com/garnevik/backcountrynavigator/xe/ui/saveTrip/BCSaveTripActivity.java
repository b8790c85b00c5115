/*
 * Builds a folder list from the stored trip records, fills the name field with a generated
 * default, and takes an optional camera photo and a folder picked in BCDestinationActivity through
 * onActivityResult. On save it writes a trip record and its trip row, stores the track's name and
 * colour under a shared preference key, marks the trip as the one being tracked and starts
 * BCTrackingService. The folders list backs the spinner's adapter, so onCreate, the selection
 * listener and the result handler all work on that one list. Its last entry stays the new-folder
 * item, because later insertions go to the front.
 */
package com.garnevik.backcountrynavigator.xe.ui.saveTrip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.database.dao.BCTripDAO;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTrip;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.service.trip.BCTrackingService;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.SettingPreferenceUtils;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;
import com.garnevik.backcountrynavigator.xe.ui.custom.BCSpinner;
import com.garnevik.backcountrynavigator.xe.ui.trips.BCDestinationActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.raizlabs.android.dbflow.data.Blob;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import butterknife.ButterKnife;

/**
 * Creates the trip a new track is recorded into (name, folder, optional photo) and starts
 * recording.
 */
public class BCSaveTripActivity extends BCBaseActivity {
    /**
     * These request codes tell the two results apart in onActivityResult; they only need to differ
     * from each other within this activity.
     */
    private static final int REQUEST_TRIP_PHOTO = 31;
    private static final int REQUEST_FOLDER = 32;

    EditText etTripName;
    TextInputLayout tilTipName;
    BCSpinner spinner;
    ImageButton mTripImageButton;
    FrameLayout mTripImage;
    Button saveButton;
    TextView folderError;
    RelativeLayout rl_camera_container;

    /**
     * Holds the JPEG bytes of the camera thumbnail and stays null when no photo was taken, in
     * which case the trip is saved without an image.
     */
    private byte[] mPhoto;
    private final List<String> folders = new ArrayList<>();
    private ArrayAdapter<String> folderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_trip);
        ButterKnife.bind(this);

        // The folders of the user's trips; the last one used comes first, and the last entry makes a
        // new folder in the destination picker.
        for (BCTripInfo info : new Select().from(BCTripInfo.class).where().queryList()) {
            // Trips with no folder are skipped, and contains keeps each name once, so three trips
            // in folders A, A and B give the entries A and B.
            if (!TextUtils.isEmpty(info.getTrekFolder()) && !folders.contains(info.getTrekFolder())) {
                folders.add(info.getTrekFolder());
            }
        }
        // The list is sorted in String order before the last-used folder is moved up, so only that
        // first entry breaks the order.
        Collections.sort(folders);
        String last = SettingPreferenceUtils.getInstance().getLastTripFolderSelected();
        if (TextUtils.isEmpty(last)) {
            last = getString(R.string.save_trip_default_folder);
        }
        // Removing and then inserting at 0 moves the last folder to the front without a duplicate.
        // With [A, B] and last B the result is [B, A]; with last C it is [C, A, B].
        folders.remove(last);
        folders.add(0, last);
        // This entry is added after sorting so that it stays last, which is how the listener
        // recognises it by position.
        folders.add(getString(R.string.destination_new_folder));
        folderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, folders);
        folderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(folderAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the last position opens the picker. Picking any other entry needs no
                // action, because onSaveTrip reads the selection directly.
                if (position == folders.size() - 1) {
                    // The entry is not kept: a folder stays selected until the picker answers.
                    spinner.setSelection(0);
                    // With EXTRA_PICK_FOLDER set, the destination screen returns as soon as a
                    // folder is tapped or named, giving its name in the "folder" extra.
                    startActivityForResult(new Intent(BCSaveTripActivity.this, BCDestinationActivity.class)
                            .putExtra(BCDestinationActivity.EXTRA_PICK_FOLDER, true), REQUEST_FOLDER);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The number passed in is the count of all stored trip records plus one, so 4 records give
        // 5. The query has no owner filter, so every owner's trips are counted.
        etTripName.setText(BCUtils.newItemName(SettingInfos.getInstance().getTripOptionName(),
                SettingPreferenceUtils.TRIP_PREFIX_NAME_PREFERENCE_KEY, new Select().from(BCTripInfo.class).where().queryList().size() + 1));
    }

    void onTripImageButtonClicked() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no camera app can handle the intent; the tap then does
        // nothing instead of throwing ActivityNotFoundException.
        if (camera.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(camera, REQUEST_TRIP_PHOTO);
        }
    }

    void onTripImageClicked() {
        onTripImageButtonClicked();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TRIP_PHOTO && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // Without an output URI, ACTION_IMAGE_CAPTURE returns only a small thumbnail bitmap in
            // the "data" extra, and that thumbnail is what gets kept.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            if (photo != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The bitmap is stored as JPEG at quality 90 for the blob. The bitmap itself
                // becomes the frame's background, and the add-photo button is hidden.
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                mPhoto = out.toByteArray();
                mTripImage.setBackground(new BitmapDrawable(getResources(), photo));
                mTripImageButton.setVisibility(View.GONE);
            }
        } else if (requestCode == REQUEST_FOLDER && resultCode == RESULT_OK && data != null
                && !TextUtils.isEmpty(data.getStringExtra("folder"))) {
            String folder = data.getStringExtra("folder");
            // A new folder is inserted at the front, which keeps the new-folder entry last; a
            // folder already in the list is only selected.
            if (!folders.contains(folder)) folders.add(0, folder);
            // The adapter wraps this same list, so it must be notified of the insertion before the
            // selection index is looked up.
            folderAdapter.notifyDataSetChanged();
            spinner.setSelection(folders.indexOf(folder));
        }
    }

    void onSaveTrip() {
        String name = etTripName.getText().toString().trim();
        Object folder = spinner.getSelectedItem();
        // Both errors are set or cleared on every attempt, so a field the user has corrected loses
        // its message on the next try.
        tilTipName.setError(name.isEmpty() ? getString(R.string.save_trip_name_required) : null);
        folderError.setVisibility(folder == null ? View.VISIBLE : View.GONE);
        if (name.isEmpty() || folder == null) {
            return;
        }

        BCTripInfo info = new BCTripInfo();
        // A random UUID becomes the trip id. The record and the BCTripDAO that writes the trip row
        // are both keyed by it.
        info.setId(UUID.randomUUID().toString());
        info.setName(name);
        info.setOwnerId(BCUtils.getCurrentUsername());
        info.setTrekFolder(folder.toString());
        info.setTimestamp(System.currentTimeMillis());
        if (mPhoto != null) {
            info.setImage(new Blob(mPhoto));
        }
        // Steps run in order: record, trip row, last-folder preference, track info, tracking id.
        // The trip therefore exists in storage before the service is started.
        BCDatabaseHelper.save(info);
        new BCTripDAO(info.getId()).insertOrUpdate(new BCTrip(info));
        // This folder is remembered so that onCreate puts it first the next time the screen opens.
        SettingPreferenceUtils.getInstance().saveLastTripFolderSelected(folder.toString());

        // The name and colour the recorded track is saved with when recording stops.
        BCGeometry trackInfo = new BCGeometry();
        trackInfo.setName(name);
        trackInfo.setDesc("");
        trackInfo.setColor(Color.RED);
        // Stored under the literal key "BCTrackingInfo", with the trip's name and an empty
        // description.
        BCApp.getInstance().mSharedPrefUtils.saveSharedPrefWithKey("BCTrackingInfo", trackInfo);

        // The trip id is recorded as the tracking trip before BCTrackingService starts, and the
        // screen then closes without setting a result.
        BCUtils.saveTrackingTrip(info.getId());
        startService(new Intent(this, BCTrackingService.class));
        finish();
    }
}
