/*
 * Binds a list of trips into pinned-trip rows: each row shows the trip name, a checkbox for the
 * trip's showed flag and a button that forwards the trip to an optional navigate listener. A
 * checkbox change is written to the trip and saved through BCDatabaseHelper before the
 * constructor's checked listener runs. The adapter keeps the caller's list reference as is, so the
 * caller must notify the adapter after changing that list.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.ui.trips.viewHolder.BCTripPinnedViewHolder;

import java.util.List;

/**
 * Pinned trips on the map screen. A checkbox change is saved as the trip's showed flag and passed
 * on with the trip as the button's tag.
 */
public class BCTripPinnedAdapter extends RecyclerView.Adapter<BCTripPinnedViewHolder> {

    /**
     * Callback for a row's navigate button; it receives the trip bound to that row.
     */
    public interface OnNavigatePinnedTripListener {
        void onClick(BCTripInfo item);
    }

    private final List<BCTripInfo> trips;
    private final Context context;
    private final CompoundButton.OnCheckedChangeListener checkedListener;
    /**
     * Set after construction and may stay null, in which case navigate clicks do nothing.
     */
    private OnNavigatePinnedTripListener navigateListener;

    public BCTripPinnedAdapter(List<BCTripInfo> trips, Context context, CompoundButton.OnCheckedChangeListener checkedListener) {
        this.trips = trips;
        this.context = context;
        this.checkedListener = checkedListener;
    }

    public void setNavigatePinnedTripListener(OnNavigatePinnedTripListener listener) {
        this.navigateListener = listener;
    }

    @NonNull
    @Override
    public BCTripPinnedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BCTripPinnedViewHolder(LayoutInflater.from(context).inflate(R.layout.item_trip_pinned, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BCTripPinnedViewHolder holder, int position) {
        final BCTripInfo trip = trips.get(position);
        holder.tripPinnedTextView.setText(trip.getName());
        // The listener is detached before setChecked because a recycled holder still carries the
        // previous trip's listener. Without this, binding would save the old trip with the new
        // trip's checked state and fire checkedListener for a change the user never made.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(trip.isShowedChecked());
        // The tag lets the shared checkedListener tell which trip changed from the button alone.
        holder.checkBox.setTag(trip);
        holder.checkBox.setOnCheckedChangeListener((button, checked) -> {
            // The flag is set and saved before checkedListener runs, so the listener sees the
            // persisted state.
            trip.setShowedChecked(checked);
            BCDatabaseHelper.save(trip);
            checkedListener.onCheckedChanged(button, checked);
        });
        holder.viewTrip.setOnClickListener(v -> {
            if (navigateListener != null) navigateListener.onClick(trip);
        });
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }
}
