/*
 * Lists pinned trips by name, one row per BCTripInfo, and reports a tapped trip through
 * PinnedTripCallback. The list is held by reference, so changes to it only show after an adapter
 * notify call.
 */
package com.garnevik.backcountrynavigator.xe.ui.selecttrip;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;

import java.util.List;

public class PinnedTripAdapter extends RecyclerView.Adapter<SelectTripViewHolder> {
    List<BCTripInfo> trips;

    /**
     * Read at tap time, so it may be set before or after rows are bound; while it is null, taps do
     * nothing.
     */
    PinnedTripCallback pinnedTripCallback;

    public void setPinnedTripCallback(PinnedTripCallback pinnedTripCallback) {
        this.pinnedTripCallback = pinnedTripCallback;
    }

    public PinnedTripAdapter(List<BCTripInfo> trips, Activity activity) {
        this.trips = trips;
    }

    @Override
    public SelectTripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pinned_trip, parent, false);
        return new SelectTripViewHolder(v);
    }

    // every row gets its own view type
    @Override
    public int getItemViewType(int position) {
        // With a distinct type per position, RecyclerView only reuses a row holder for the same
        // position; onCreateViewHolder ignores the type, so every row still uses item_pinned_trip.
        return position;
    }

    @Override
    public void onBindViewHolder(final SelectTripViewHolder holder, final int position) {
        final BCTripInfo bcTripInfo = trips.get(position);
        holder.name.setText(bcTripInfo.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pinnedTripCallback != null)
                    pinnedTripCallback.openPinnedTrip(bcTripInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }
}
