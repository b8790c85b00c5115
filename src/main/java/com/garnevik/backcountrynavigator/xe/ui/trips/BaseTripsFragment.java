/*
 * Shares one trips list and one BCTripsAdapter between this base and its subclasses. Subclasses
 * fill trips, the adapter built in onViewCreated reads that same list, and each helper changes a
 * record, saves it or deletes it, and calls notifyDataSetChanged to redraw. Row callbacks go to
 * the listener the subclass returns from getTripItemClickedListener; in MyTripsFragment that
 * listener forwards to these helpers. tripsAdapter and recyclerView are null until onViewCreated,
 * so the helpers need the view to exist.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.WebServiceCallBack;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.trips.adapter.BCTripsAdapter;

import java.util.ArrayList;

/**
 * A list of trips with the row actions shared by my trips and shared trips. Pinned trips are the
 * rows with isPinned set, which the map reads through BCTripInfoDBHelper.loadPinnedTrip.
 */
public abstract class BaseTripsFragment extends Fragment {

    /**
     * Declared final, so subclasses clear and refill this list object rather than assigning a new
     * one.
     */
    protected final ArrayList<BCTripInfo> trips = new ArrayList<>();
    protected BCTripsAdapter tripsAdapter;
    protected RecyclerView recyclerView;

    /**
     * Called each time the view is created, when the adapter is built.
     */
    public abstract BCTripsAdapter.OnTripItemClicked getTripItemClickedListener();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trips, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tripsAdapter = new BCTripsAdapter(trips, getTripItemClickedListener());
        recyclerView = view.findViewById(R.id.trips_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(tripsAdapter);
    }

    protected void deleteTrip(BCTripInfo trip) {
        BC_TripsDBHelper.deleteTrip(trip);
        // The row leaves the list only after the storage delete call returns.
        trips.remove(trip);
        tripsAdapter.notifyDataSetChanged();
    }

    /** Refreshes the trip's entry from the server's copy and marks it synced now. */
    protected void download(final BCTripInfo trip) {
        // downloading is set before the request so the row can show progress; both callbacks clear
        // it.
        trip.setDownloading(true);
        tripsAdapter.notifyDataSetChanged();
        BCApiService.getInstance().doDownloadSharedTrip(BCUtils.getUserToken(), trip.getId(), new WebServiceCallBack<BCTripInfo>() {
            @Override
            public void onSuccess(BCTripInfo data) {
                trip.setDownloading(false);
                // Only name, folder, timestamp and share flag are copied from the server's copy;
                // the other local fields keep their values.
                trip.setName(data.getName());
                trip.setTrekFolder(data.getTrekFolder());
                trip.setTimestamp(data.getTimestamp());
                trip.setShareTrek(data.isShareTrek());
                // lastSync is taken from the device clock when the answer arrives, not from the
                // server.
                trip.setLastSync(System.currentTimeMillis());
                BCDatabaseHelper.save(trip);
                tripsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String error) {
                trip.setDownloading(false);
                tripsAdapter.notifyDataSetChanged();
            }
        });
    }

    protected void pin(BCTripInfo trip) {
        setPinned(trip, true);
    }

    protected void unPin(BCTripInfo trip) {
        setPinned(trip, false);
    }

    private void setPinned(BCTripInfo trip, boolean pinned) {
        trip.setPinned(pinned);
        trip.setShowedChecked(pinned); // a trip pinned is shown on the map until its box in the panel is cleared
        // The change is saved at once, so the pin survives a reload of the list from storage.
        BCDatabaseHelper.save(trip);
        tripsAdapter.notifyDataSetChanged();
    }

    /** Scrolls to the first trip of the trip folder chosen last. */
    protected void selectLastFolderSelected() {
        // Read from the default shared preferences under "last_folder_selected_key"; a missing key
        // gives null.
        String folder = PreferenceManager.getDefaultSharedPreferences(requireContext())
                .getString("last_folder_selected_key", null);
        // The null test in the loop condition stops it at once when no folder is stored. The first
        // match wins: trips in folders [A, B, B] with B stored scroll to index 1 of trips.
        for (int i = 0; folder != null && i < trips.size(); i++) {
            if (folder.equals(trips.get(i).getTrekFolder())) {
                recyclerView.scrollToPosition(i);
                return;
            }
        }
    }
}
