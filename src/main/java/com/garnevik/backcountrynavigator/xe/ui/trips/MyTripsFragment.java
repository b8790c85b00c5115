/*
 * Shows the signed-in user's own trips and routes each row action from BCTripsAdapter to upload,
 * download, rename, export, import, delete or pin. loadTrips runs on every resume and after every
 * upload event: it keeps only owned records in trips, then asks the server for shared trips and
 * posts the merged list whether or not the request succeeds. Export needs a granted storage
 * folder. When none is stored for the path, the details are parked in BCMigrateStorageLocation,
 * and the folder picker's result, relayed by the host activity, resumes the export in
 * onActivityResult. Import goes through a file picker or a typed address to ImportService. The
 * fragment listens on EventBus from onCreate to onDestroy.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.controller.eventbus.OnTripAdapterChanged;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTrip;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.WebServiceCallBack;
import com.garnevik.backcountrynavigator.xe.service.exports.ExportReceiver;
import com.garnevik.backcountrynavigator.xe.service.exports.ExportService;
import com.garnevik.backcountrynavigator.xe.service.imports.ImportService;
import com.garnevik.backcountrynavigator.xe.service.trip.BCTripResponse;
import com.garnevik.backcountrynavigator.xe.service.trip.BCUploadTripIntentService;
import com.garnevik.backcountrynavigator.xe.share.BCMigrateStorageLocation;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;
import com.garnevik.backcountrynavigator.xe.ui.trips.adapter.BCTripsAdapter;
import com.garnevik.backcountrynavigator.xe.ui.trips.list.ShapeListActivity;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The signed-in user's trips. Loading the list also asks the server which trips other users share
 * with the user, keeps them in the trips table and posts every trip as OnTripAdapterChanged, the
 * shared ones marked shareTrek, from which ShareWithMeTripsFragment keeps those.
 */
public class MyTripsFragment extends BaseTripsFragment implements BCTripsAdapter.OnTripItemClicked {

    /**
     * BCTripsActivity also matches REQUEST_STORAGE and forwards that result here. EXPORT_JOB_ID is
     * the JobIntentService job id for ExportService.
     */
    static final int REQUEST_STORAGE = 1009;
    static final int REQUEST_IMPORT_FILE = 1010;
    static final int EXPORT_JOB_ID = 1025;

    /**
     * The trip a file import goes into, remembered across the file picker's round trip because the
     * result does not carry it.
     */
    private BCTripInfo importTrip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the whole fragment lifetime, not just while it is visible. Sticky
        // upload events posted earlier are therefore delivered as soon as it registers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTrips();
    }

    @Override
    public BCTripsAdapter.OnTripItemClicked getTripItemClickedListener() {
        return this;
    }

    void loadTrips() {
        // all holds every stored trip record regardless of owner, and it is reused for the
        // shared-trips merge below.
        List<BCTripInfo> all = new Select().from(BCTripInfo.class).where().queryList();
        String user = BCUtils.getCurrentUsername();
        trips.clear();
        for (BCTripInfo trip : all) {
            // With no signed-in user nothing matches and the list stays empty, but the server
            // request is still sent.
            if (user != null && user.equals(trip.getOwnerId())) trips.add(trip);
        }
        // The list is redrawn before the network answers, so owned trips appear at once.
        tripsAdapter.notifyDataSetChanged();
        BCApiService.getInstance().doGetSharedTrips(BCUtils.getUserToken(), new WebServiceCallBack<List<BCTripInfo>>() {
            @Override
            public void onSuccess(List<BCTripInfo> shared) {
                for (BCTripInfo trip : shared) {
                    // Matches each shared trip to a stored record by id, using a linear search
                    // through all.
                    BCTripInfo local = all.stream().filter(t -> t.getId().equals(trip.getId())).findFirst().orElse(null);
                    // A shared trip not stored yet is saved and appended to all, so it is in the
                    // posted list and in storage for later loads.
                    if (local == null) {
                        local = trip;
                        BCDatabaseHelper.save(local);
                        all.add(local);
                    }
                    local.setShareTrek(true);
                }
                EventBus.getDefault().post(new OnTripAdapterChanged(all));
            }

            @Override
            public void onFailed(String error) {
                // On failure the stored records are still posted, so subscribers get a list either
                // way.
                EventBus.getDefault().post(new OnTripAdapterChanged(all));
            }
        });
    }

    @Override
    public void onClickContents(BCTripInfo trip) {
        startActivity(new Intent(getContext(), ShapeListActivity.class).putExtra(ShapeListActivity.EXTRA_TRIP_ID, trip.getId()));
    }

    /**
     * Both sync actions upload in the same way as onClickUpload.
     */
    @Override
    public void onClickSync(BCTripInfo trip) { onClickUpload(trip); }

    @Override
    public void onClickSyncHighlight(BCTripInfo trip) { onClickUpload(trip); }

    @Override
    public void onClickUpload(BCTripInfo trip) {
        // Describes the trip with the type string "trip" and its current share flag; the file sent
        // is the trip's own database file.
        BCTripResponse response = new BCTripResponse(trip.getId(), trip.getName(), trip.getTrekFolder(), "trip", "", trip.isShareTrek());
        BCUploadTripIntentService.startUploadTrip(requireContext(),
                BC_TripsDBHelper.getTripDatabaseFile(trip.getId()).getPath(), BCUtils.getCurrentUsername(), response);
        // Marks the row busy using the same flag that downloads use.
        trip.setDownloading(true);
        tripsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickDownload(BCTripInfo trip) { download(trip); }

    @Override
    public void onClickEdit(final BCTripInfo trip) {
        final EditText name = new EditText(requireContext());
        name.setText(trip.getName());
        new AlertDialog.Builder(requireContext()).setTitle(R.string.trip_edit_title).setView(name)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // The trimmed name is saved with a fresh timestamp.
                    trip.setName(name.getText().toString().trim());
                    trip.setTimestamp(System.currentTimeMillis());
                    BCDatabaseHelper.save(trip);
                    // The trip's own row, when it exists, gets the same name so the record and the
                    // row agree. An IllegalAccessException from saving it is caught, so the list
                    // still refreshes.
                    BCTrip row = BC_TripsDBHelper.getTrip(trip.getId());
                    if (row != null) {
                        row.setName(trip.getName());
                        try {
                            BC_TripsDBHelper.saveLocalTrip(row, new ArrayList<>(), false);
                        } catch (IllegalAccessException ignored) {
                        }
                    }
                    tripsAdapter.notifyDataSetChanged();
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void onClickExport(final BCTripInfo trip) {
        // which is an index into this array, so the chosen item's text is the format passed to
        // export.
        final String[] formats = {"GPX", "KML", "KMZ"};
        new AlertDialog.Builder(requireContext()).setTitle(R.string.trip_export_title)
                .setItems(formats, (d, which) -> export(trip, formats[which])).show();
    }

    /** Exports into the folder granted for the export path, asking for a folder the first time. */
    void export(BCTripInfo trip, String format) {
        String path = BC_Helper.getFolderPath("TRIP_EXPORTED");
        // The file name is the trimmed trip name with spaces turned into underscores, then the id
        // and the current millis. "Lake Loop" gives Lake_Loop_, then the id, an underscore and the
        // millis, with no extension added here.
        String fileName = trip.getName().trim().replace(" ", "_") + "_" + trip.getId() + "_" + System.currentTimeMillis();
        BCMigrateStorageLocation storage = BCMigrateStorageLocation.getInstance();
        // A null answer means no folder URI is stored for this path yet.
        String folderUri = storage.findStoragePermissionExportByPath(path);
        if (folderUri == null) {
            // The export details are parked in the storage helper so that onActivityResult can
            // resume the export once the folder picker answers.
            storage.setExportDetail(trip.getId(), path, fileName, format);
            storage.askStorageExportPermission(requireActivity());
        } else {
            startExport(trip.getId(), folderUri, fileName, format);
        }
    }

    void startExport(String tripId, String folderUri, String fileName, String format) {
        Intent intent = new Intent(requireContext(), ExportService.class)
                .putExtra("export_tripid", tripId)
                .putExtra("export_format_type", format)
                .putExtra("export_path", folderUri)
                .putExtra("export_filename", fileName)
                .putExtra("export_receiver", ExportReceiver.setupServiceReceiver(this));
        // Progress is shown only when the host is a BCBaseActivity; dismissExportProgress closes
        // it.
        if (getActivity() instanceof BCBaseActivity) {
            ((BCBaseActivity) getActivity()).showProgress(getString(R.string.trip_exporting));
        }
        // JobIntentService needs the same job id on every enqueue for ExportService, hence the
        // constant.
        JobIntentService.enqueueWork(requireContext(), ExportService.class, EXPORT_JOB_ID, intent);
    }

    /**
     * Closes the progress either way and toasts only on success. getContext is checked because the
     * fragment may be detached by the time the export ends.
     */
    public void dismissExportProgress(boolean isSuccess) {
        if (getActivity() instanceof BCBaseActivity) {
            ((BCBaseActivity) getActivity()).dismissProgress();
        }
        if (isSuccess && getContext() != null) {
            Toast.makeText(getContext(), R.string.trip_export_done, Toast.LENGTH_SHORT).show();
        }
    }

    public void showExportError() {
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.trip_export_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClickImport(final BCTripInfo trip) {
        // Remembered for the file-picker path, whose result arrives in onActivityResult without
        // the trip.
        importTrip = trip;
        new AlertDialog.Builder(requireContext()).setTitle(R.string.trip_import_title)
                .setItems(R.array.trip_import_sources, (d, which) -> {
                    // Item 0 of the import sources array opens the file picker; any other item
                    // asks for an address.
                    if (which == 0) {
                        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                                .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), REQUEST_IMPORT_FILE);
                    } else {
                        final EditText url = new EditText(requireContext());
                        new AlertDialog.Builder(requireContext()).setTitle(R.string.trip_import_url).setView(url)
                                .setPositiveButton(android.R.string.ok, (d2, w) -> {
                                    String address = url.getText().toString().trim();
                                    // The typed address itself is passed as the data extra, with
                                    // the format taken from how it ends.
                                    startImport(trip, address, formatOf(address));
                                })
                                .setNegativeButton(android.R.string.cancel, null).show();
                    }
                }).show();
    }

    /** "gpx", "kml" or "kmz" from a file name or address, as ImportService expects. */
    static String formatOf(String name) {
        String lower = name == null ? "" : name.toLowerCase(Locale.ROOT);
        // Endings are checked case-insensitively, with gpx as the fallback: "Route.KMZ" gives kmz,
        // while "track.xml" or null gives gpx.
        return lower.endsWith(".kmz") ? "kmz" : lower.endsWith(".kml") ? "kml" : "gpx";
    }

    void startImport(BCTripInfo trip, String data, String format) {
        Intent intent = new Intent(requireContext(), ImportService.class)
                .putExtra("data", data)
                .putExtra("tripid", trip.getId())
                .putExtra("format", format);
        // ContextCompat uses startForegroundService on platforms that require it and startService
        // on older ones.
        ContextCompat.startForegroundService(requireContext(), intent);
    }

    /** Also receives the folder picker's result, which the host activity passes on. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result with no data, ends here for both requests.
        if (resultCode != Activity.RESULT_OK || data == null) return;
        if (requestCode == REQUEST_STORAGE) {
            HashMap<String, String> detail = BCMigrateStorageLocation.getInstance().getExportDetail();
            // A null here means no export was parked, so there is nothing to resume.
            if (detail == null) return;
            // The helper turns the picked folder into the URI to write to for the parked path; a
            // null answer stops the export.
            String folderUri = BCMigrateStorageLocation.getInstance().onStorageActivityResultExportImport(detail.get("path"), data);
            if (folderUri != null) {
                startExport(detail.get("tripid"), folderUri, detail.get("filename"), detail.get("format"));
            }
        } else if (requestCode == REQUEST_IMPORT_FILE && importTrip != null) {
            Uri document = data.getData();
            DocumentFile file = DocumentFile.fromSingleUri(requireContext(), document);
            String name = file != null ? file.getName() : null;
            // The document's display name decides the format, falling back to the URI path when no
            // name is available; ImportService receives the URI string as its data.
            startImport(importTrip, document.toString(), formatOf(name != null ? name : document.getPath()));
        }
    }

    @Override
    public void onClickDelete(BCTripInfo trip) { deleteTrip(trip); }

    @Override
    public void onClickPin(BCTripInfo trip) { pin(trip); }

    @Override
    public void onClickUnpin(BCTripInfo trip) { unPin(trip); }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTripUploaded(BCUploadTripIntentService.BCUpLoadTripsSuccessEvent event) {
        // Sticky events stay until they are removed; removing this one stops a later registration
        // from handling the same upload again.
        EventBus.getDefault().removeStickyEvent(event);
        loadTrips();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onTripUploadFailed(BCUploadTripIntentService.BCUploadTripFailedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // The list is reloaded on failure too, and the toast is shown only while the fragment is
        // attached.
        loadTrips();
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.trip_upload_failed, Toast.LENGTH_LONG).show();
        }
    }
}
