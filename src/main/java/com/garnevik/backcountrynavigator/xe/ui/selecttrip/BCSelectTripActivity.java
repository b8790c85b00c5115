/*
 * Loads the current user's trip records once into trips, then swaps a single container between a
 * folder list and the trips of one folder, both built from that list. Tapping the title always
 * goes back to the folder list. The folder field records which view is shown, null meaning
 * folders, and is also the folder a new trip is created in. Every path that picks or creates a
 * trip ends in returnTrip, which sets the result and finishes.
 */
package com.garnevik.backcountrynavigator.xe.ui.selecttrip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo_Table;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfoDBHelper;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Picks a trip: the user's trip folders, then the trips of the chosen folder, or a pinned trip. The
 * picked (or newly created) trip's id goes back to the caller as the result extra "trip_id".
 */
public class BCSelectTripActivity extends BCBaseActivity {

    public static final String EXTRA_TRIP_ID = "trip_id";

    public interface OnItemClickedListener<T> {
        void onClick(T item);
    }

    TextView tvFolderName;
    ImageView folderChevron;
    TextView tvNoTrips;
    AppCompatButton create_trip_new;
    RecyclerView recycler_view_pinned_trips;

    /**
     * Filled once in onCreate and not reloaded afterwards, so both views reflect the records as
     * they were when the screen opened.
     */
    private final List<BCTripInfo> trips = new ArrayList<>();
    /**
     * Null while the folder list is shown; otherwise it is the folder whose trips are listed, and
     * the folder that create_trip_new passes on.
     */
    private String folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_trip);
        ButterKnife.bind(this);
        String user = BCUtils.getCurrentUsername();
        trips.addAll(new Select().from(BCTripInfo.class).where(BCTripInfo_Table.ownerId.eq(user)).queryList());
        // Pinned trips are loaded separately and stay visible in both views; tapping one returns
        // it at once.
        PinnedTripAdapter pinned = new PinnedTripAdapter(BCTripInfoDBHelper.loadPinnedTrip(user), this);
        pinned.setPinnedTripCallback(this::returnTrip);
        recycler_view_pinned_trips.setLayoutManager(new LinearLayoutManager(this));
        recycler_view_pinned_trips.setAdapter(pinned);
        tvFolderName.setOnClickListener(v -> showFolders());
        showFolders();
    }

    private void showFolders() {
        folder = null;
        tvFolderName.setText(R.string.select_trip_folders);
        folderChevron.setVisibility(View.GONE);
        List<String> folders = new ArrayList<>();
        for (BCTripInfo trip : trips) {
            // folderOf maps a missing or empty folder to the default-folder label, so such trips
            // are grouped under one entry. Entries keep the order in which each name is first met.
            String name = folderOf(trip);
            if (!folders.contains(name)) folders.add(name);
        }
        // At this level the empty message shows only when the user has no trips at all, since
        // every trip falls into some folder.
        tvNoTrips.setVisibility(trips.isEmpty() ? View.VISIBLE : View.GONE);
        SelectTripFolderFragment fragment = new SelectTripFolderFragment();
        fragment.setFolders(folders);
        // The cast gives the method reference the String item type that the folder fragment calls
        // back with.
        fragment.setOnItemClickListener((OnItemClickedListener<String>) this::showTrips);
        // commitNow runs the replacement synchronously instead of queuing it, so the new list is
        // in place when this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.select_trip_container, fragment).commitNow();
    }

    private void showTrips(String folderName) {
        folder = folderName;
        tvFolderName.setText(folderName);
        folderChevron.setVisibility(View.VISIBLE);
        List<BCTripInfo> inFolder = new ArrayList<>();
        for (BCTripInfo trip : trips) {
            // Comparing with folderOf instead of the raw field lets the default-folder entry match
            // trips that have no folder.
            if (folderName.equals(folderOf(trip))) inFolder.add(trip);
        }
        // Here the message means the chosen folder has no trips.
        tvNoTrips.setVisibility(inFolder.isEmpty() ? View.VISIBLE : View.GONE);
        SelectTripFragment fragment = new SelectTripFragment();
        fragment.setTrips(inFolder);
        fragment.setOnItemClickListener(this::returnTrip);
        getSupportFragmentManager().beginTransaction().replace(R.id.select_trip_container, fragment).commitNow();
    }

    private String folderOf(BCTripInfo trip) {
        String name = trip.getTrekFolder();
        return name == null || name.isEmpty() ? getString(R.string.select_trip_default_folder) : name;
    }

    /** Creates a trip named after today in the folder shown, and returns it. */
    void create_trip_new() {
        // The name is the string resource formatted with today's date in the default locale's date
        // style. folder is passed as it is, so it is null when this is called from the folder
        // list.
        returnTrip(BC_TripsDBHelper.createLocalTrip(
                getString(R.string.select_trip_new_name, DateFormat.getDateInstance().format(new Date())), folder));
    }

    private void returnTrip(BCTripInfo trip) {
        // Only the trip id goes back to the caller, under EXTRA_TRIP_ID, with RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_TRIP_ID, trip.getId()));
        finish();
    }
}
