/*
 * Fills one trip row from a BCTripInfo and wires its taps to an OnTripItemClicked. bind sets every
 * visibility and listener again for the trip it receives, so a recycled row keeps nothing from its
 * earlier trip. The popup menu is built on each tap from the current trip, and its items and the
 * status icon route to different callbacks depending on sync state, trip type and pinned flag.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips.viewHolder;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.ui.trips.adapter.BCTripsAdapter;

import butterknife.ButterKnife;

/** One trip row: name, sync status, pinned and local marks, last change and the action menu. */
public class BCTripsViewHolder extends RecyclerView.ViewHolder {
    public TextView tripName;
    public ImageView tripIcon;
    public ImageView tripAction;
    public ImageView tripStatus;
    public ImageView pinnedIcon;
    public ImageView localIcon;
    public TextView lastModified;
    public ProgressBar progressBar;
    public RelativeLayout tripItem;

    public BCTripsViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(final BCTripInfo trip, final BCTripsAdapter.OnTripItemClicked listener) {
        tripName.setText(trip.getName());
        // Shows only the date, in the device's date format.
        lastModified.setText(DateFormat.getDateFormat(itemView.getContext()).format(trip.getTimestamp()));
        // A trip counts as changed when its last change is newer than its last sync. Example:
        // timestamp 1000 and lastSync 900 give changed, so the status icon is activated; a
        // lastSync of 0 makes any positive timestamp count as changed.
        boolean changed = trip.getTimestamp() > trip.getLastSync();
        tripStatus.setActivated(changed);
        pinnedIcon.setVisibility(trip.isPinned() ? View.VISIBLE : View.GONE);
        // A lastSync of 0 marks a trip that was never synced, shown by the local icon.
        localIcon.setVisibility(trip.getLastSync() == 0 ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(trip.isDownloading() ? View.VISIBLE : View.GONE);
        tripItem.setOnClickListener(v -> listener.onClickContents(trip));
        tripStatus.setOnClickListener(v -> {
            // The captured changed value decides the route, so a tap goes to the highlight
            // callback only if the trip was changed when it was bound.
            if (changed) listener.onClickSyncHighlight(trip);
            else listener.onClickSync(trip);
        });
        tripAction.setOnClickListener(v -> showMenu(trip, listener));
    }

    private void showMenu(final BCTripInfo trip, final BCTripsAdapter.OnTripItemClicked listener) {
        PopupMenu popup = new PopupMenu(itemView.getContext(), tripAction);
        popup.inflate(R.menu.menu_trip_action);
        // For shared trips these six items are hidden. Download and delete stay visible, and pin
        // or unpin still follows the pinned flag.
        boolean shared = trip.getTripType() == BCTripInfo.TripType.SHARED_TRIP;
        for (int id : new int[]{R.id.action_trip_contents, R.id.action_trip_sync, R.id.action_trip_upload,
                R.id.action_trip_edit, R.id.action_trip_export, R.id.action_trip_import}) {
            popup.getMenu().findItem(id).setVisible(!shared);
        }
        // Exactly one of pin and unpin is visible, chosen by isPinned.
        popup.getMenu().findItem(R.id.action_trip_pin).setVisible(!trip.isPinned());
        popup.getMenu().findItem(R.id.action_trip_unpin).setVisible(trip.isPinned());
        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.action_trip_contents) listener.onClickContents(trip);
            else if (id == R.id.action_trip_sync) listener.onClickSync(trip);
            else if (id == R.id.action_trip_upload) listener.onClickUpload(trip);
            else if (id == R.id.action_trip_download) listener.onClickDownload(trip);
            else if (id == R.id.action_trip_edit) listener.onClickEdit(trip);
            else if (id == R.id.action_trip_export) listener.onClickExport(trip);
            else if (id == R.id.action_trip_import) listener.onClickImport(trip);
            else if (id == R.id.action_trip_pin) listener.onClickPin(trip);
            else if (id == R.id.action_trip_unpin) listener.onClickUnpin(trip);
            else if (id == R.id.action_trip_delete) listener.onClickDelete(trip);
            // Every item counts as handled, including an id that matches none of the branches.
            return true;
        });
        popup.show();
    }
}
