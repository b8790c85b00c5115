/*
 * Loads the user's trip records once and drives one RecyclerView whose rows list holds either
 * folder names or, while a folder is open, indexes into trips written as strings. The folder field
 * says which of the two rows holds, and the inline adapter reads both on every bind and click.
 * showFolder rebuilds rows and refreshes the adapter, and Back from an open folder returns to the
 * folder list. The create buttons ask for a name in a dialog before opening a folder or creating a
 * trip in the open one. Picking a trip, or a folder in pick mode, finishes with a result.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo_Table;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;
import com.garnevik.backcountrynavigator.xe.ui.trips.viewHolder.BCDestinationViewHolder;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Chooses where something goes: a trip folder, then a trip in it. New folders and trips can be
 * made here. The result carries "trip_id" and "folder"; with EXTRA_PICK_FOLDER, the folder chosen
 * or made is the result, "folder" alone.
 */
public class BCDestinationActivity extends BCBaseActivity {
    public static final String EXTRA_PICK_FOLDER = "pick_folder";

    Toolbar mToolBar;
    Button mCreateFolder;
    Button mCreateTrip;
    RecyclerView mListRcv;

    private final List<BCTripInfo> trips = new ArrayList<>();
    /**
     * Holds folder names or trip indexes as strings, depending on folder. Trips in folders [A, B,
     * A] give rows [A, B] at the top level and [0, 2] inside A.
     */
    private final List<String> rows = new ArrayList<>();
    private String folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination);
        ButterKnife.bind(this);
        setSupportActionBar(mToolBar);
        String user = BCUtils.getCurrentUsername();
        trips.addAll(new Select().from(BCTripInfo.class).where(BCTripInfo_Table.ownerId.eq(user)).queryList());
        mListRcv.setLayoutManager(new LinearLayoutManager(this));
        mListRcv.setAdapter(new RecyclerView.Adapter<BCDestinationViewHolder>() {
            @NonNull
            @Override
            public BCDestinationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new BCDestinationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_destination, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull BCDestinationViewHolder holder, int position) {
                // folder is read at bind time, so the notifyDataSetChanged in showFolder is what
                // switches every row between folder name and trip name.
                holder.destinationName.setText(folder == null ? rows.get(position) : trips.get(indexOfTrip(position)).getName());
                holder.destinationLayout.setOnClickListener(v -> {
                    // The position is read at click time instead of being captured at bind time,
                    // so the tap maps to the row's current entry after rows change.
                    if (folder == null) openFolder(rows.get(holder.getAdapterPosition()));
                    else finishWith(trips.get(indexOfTrip(holder.getAdapterPosition())));
                });
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
        showFolder(null);
    }

    private int indexOfTrip(int row) {
        // Inside a folder each row's text is a trip index, so parsing it gives the position in
        // trips. This is valid only while a folder is open, since a folder name would throw
        // NumberFormatException.
        return Integer.parseInt(rows.get(row));
    }

    /** null lists the folders; a name lists that folder's trips (rows then hold trip indexes). */
    private void showFolder(String name) {
        folder = name;
        rows.clear();
        for (int i = 0; i < trips.size(); i++) {
            // A missing folder counts as the empty name, so those trips are grouped under a row
            // with empty text that opens like any other folder.
            String f = trips.get(i).getTrekFolder() == null ? "" : trips.get(i).getTrekFolder();
            if (name == null && !rows.contains(f)) rows.add(f);
            if (name != null && name.equals(f)) rows.add(String.valueOf(i));
        }
        // Trips can only be created inside an open folder, which keeps folder non-null in
        // onCreateTripButtonClicked.
        mCreateTrip.setEnabled(name != null);
        mListRcv.getAdapter().notifyDataSetChanged();
    }

    private void openFolder(String name) {
        // In pick mode a tapped or newly named folder is returned at once, and its trips are never
        // listed.
        if (getIntent().getBooleanExtra(EXTRA_PICK_FOLDER, false)) {
            setResult(RESULT_OK, new Intent().putExtra("folder", name));
            finish();
        } else {
            showFolder(name);
        }
    }

    @Override
    public void onBackPressed() {
        // Back inside a folder goes up one level; at the folder list it leaves without setting a
        // result, which the platform reports as RESULT_CANCELED.
        if (folder != null) showFolder(null);
        else super.onBackPressed();
    }

    void onCreateFolderButtonClicked() {
        // A newly named folder has no trips yet. openFolder therefore lists it empty, or returns
        // its name in pick mode.
        askName(R.string.destination_new_folder, this::openFolder);
    }

    void onCreateTripButtonClicked() {
        // The new trip goes into the open folder, and finishing with it returns its id together
        // with that folder.
        askName(R.string.destination_new_trip, name -> finishWith(BC_TripsDBHelper.createLocalTrip(name, folder)));
    }

    private interface OnName {
        void named(String name);
    }

    private void askName(int title, OnName then) {
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this).setTitle(title).setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    String name = input.getText().toString().trim();
                    // A blank or whitespace-only name closes the dialog without calling the
                    // callback.
                    if (!name.isEmpty()) then.named(name);
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    private void finishWith(BCTripInfo trip) {
        setResult(RESULT_OK, new Intent().putExtra("trip_id", trip.getId()).putExtra("folder", trip.getTrekFolder()));
        finish();
    }
}
