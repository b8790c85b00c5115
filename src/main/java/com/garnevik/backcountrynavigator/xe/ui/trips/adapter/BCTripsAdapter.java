/*
 * Turns a list of trips into item_trip rows and hands each one to BCTripsViewHolder.bind together
 * with a single OnTripItemClicked listener. The holder decides which callback each tap or menu
 * item reaches. The list is held by reference, so changes to it need a notify call on this
 * adapter.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.ui.trips.viewHolder.BCTripsViewHolder;

import java.util.List;

/** Rows of a trip list; each row's actions go to the fragment's OnTripItemClicked. */
public class BCTripsAdapter extends RecyclerView.Adapter<BCTripsViewHolder> {

    /**
     * The holder chooses among these callbacks. The status icon calls onClickSyncHighlight when
     * the trip changed after its last sync and onClickSync otherwise. The popup menu calls the
     * rest, and for shared trips it hides contents, sync, upload, edit, export and import.
     */
    public interface OnTripItemClicked {
        void onClickContents(BCTripInfo trip);
        void onClickSync(BCTripInfo trip);
        void onClickUpload(BCTripInfo trip);
        void onClickDownload(BCTripInfo trip);
        void onClickEdit(BCTripInfo trip);
        void onClickExport(BCTripInfo trip);
        void onClickImport(BCTripInfo trip);
        void onClickSyncHighlight(BCTripInfo trip);
        void onClickDelete(BCTripInfo trip);
        void onClickPin(BCTripInfo trip);
        void onClickUnpin(BCTripInfo trip);
    }

    private final List<BCTripInfo> trips;
    private final OnTripItemClicked listener;

    public BCTripsAdapter(List<BCTripInfo> trips, OnTripItemClicked listener) {
        this.trips = trips;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BCTripsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated with the parent's context and without attaching, since
        // RecyclerView attaches the row itself.
        return new BCTripsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BCTripsViewHolder holder, int position) {
        holder.bind(trips.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }
}
