/*
 * Lists the trips shared with the user and refreshes them from the web service. The fragment is
 * registered on the default EventBus from onCreate to onDestroy. Each OnTripAdapterChanged event
 * replaces the shown list with the event's trips that are marked as shared, then starts one
 * shared-trip download per trip. Each callback copies the server fields into that trip, saves it
 * and redraws the adapter. Item clicks are routed back to this fragment, but only download,
 * delete, pin and unpin act.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips;

import android.os.Bundle;
import android.view.View;

import com.garnevik.backcountrynavigator.xe.controller.eventbus.OnTripAdapterChanged;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.WebServiceCallBack;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.trips.adapter.BCTripsAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareWithMeTripsFragment extends BaseTripsFragment implements BCTripsAdapter.OnTripItemClicked {

    /**
     * Reset on each view creation, so selectLastFolderSelected runs once, on the first event after
     * each new view.
     */
    private boolean isLoadedLastTrip;

    public ShareWithMeTripsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it the bus would keep this fragment and
        // keep delivering events to it after destruction.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isLoadedLastTrip = false;
    }

    @Override
    public BCTripsAdapter.OnTripItemClicked getTripItemClickedListener() {
        return this;
    }

    /**
     * For shared trips, contents, sync, upload, edit, export, import and sync-highlight clicks do
     * nothing.
     */
    @Override
    public void onClickContents(BCTripInfo trip) {

    }

    @Override
    public void onClickSync(BCTripInfo trip) {

    }

    @Override
    public void onClickUpload(BCTripInfo trip) {

    }

    @Override
    public void onClickDownload(BCTripInfo trip) { download(trip);}

    @Override
    public void onClickEdit(BCTripInfo trip) {}

    @Override
    public void onClickExport(BCTripInfo trip) {}

    @Override
    public void onClickImport(BCTripInfo trip) {}

    @Override
    public void onClickSyncHighlight(BCTripInfo trip) {}

    @Override
    public void onClickDelete(BCTripInfo trip) { deleteTrip(trip); }

    @Override
    public void onClickPin(BCTripInfo trip) { pin(trip); }

    @Override
    public void onClickUnpin(BCTripInfo trip) { unPin(trip); }

    /**
     * MAIN thread mode runs this handler on the UI thread, where the adapter can be notified.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTripAdapterChanged(OnTripAdapterChanged event) {
        filterSharedTrip(trips, event.getTrips());
        final String userToken = BCUtils.getUserToken();
        for (BCTripInfo trip : trips) {
            // The callbacks may return in any order. Each one changes only its own trip before
            // redrawing the whole list.
            BCApiService.getInstance().doDownloadSharedTrip(
                    userToken,trip.getId() ,new WebServiceCallBack<BCTripInfo>() {
                        @Override
                        public void onSuccess(BCTripInfo data) {
                            trip.setDownloading(false);
                            trip.setName(data.getName());
                            trip.setImage(data.getImage());
                            trip.setTrekFolder(data.getTrekFolder());
                            trip.setTimestamp(data.getTimestamp());
                            // lastSync is the device's current time in milliseconds, not the
                            // server timestamp.
                            trip.setLastSync(Calendar.getInstance().getTimeInMillis());
                            trip.setShareTrek(data.isShareTrek());
                            BCDatabaseHelper.save(trip);
                            tripsAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailed(String error) {
                            // A failure only clears the downloading flag; the trip keeps its old
                            // data and is not saved.
                            trip.setDownloading(false);
                            tripsAdapter.notifyDataSetChanged();
                        }
                    });
        }
        // Redraws at once so the filtered trips show as downloading before any reply arrives.
        tripsAdapter.notifyDataSetChanged();
        if (!isLoadedLastTrip) {
            selectLastFolderSelected();
            isLoadedLastTrip = true;
        }
    }

    /**
     * Clears the target list in place, then adds the shared trips and flags them on the objects
     * themselves. For example, three trips with two shared leave two, both SHARED_TRIP and
     * downloading; an empty arr leaves trips empty.
     */
    private void filterSharedTrip(ArrayList<BCTripInfo> trips, List<BCTripInfo> arr) {
        trips.clear();
        for (BCTripInfo trip : arr) {
            if (trip.isShareTrek()) {
                trip.setTripType(BCTripInfo.TripType.SHARED_TRIP);
                trip.setDownloading(true);
                trips.add(trip);
            }
        }
    }
}
