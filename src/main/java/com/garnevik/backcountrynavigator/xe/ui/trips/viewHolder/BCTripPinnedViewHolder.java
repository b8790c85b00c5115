package com.garnevik.backcountrynavigator.xe.ui.trips.viewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/** A pinned trip row: show-on-map checkbox, name and a button that moves the map to the trip. */
public class BCTripPinnedViewHolder extends RecyclerView.ViewHolder {
    public CheckBox checkBox;
    public TextView tripPinnedTextView;
    public ImageView viewTrip;
    public LinearLayout mTripLayout;

    public BCTripPinnedViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
