/*
 * Adapter for the overlay autocomplete list. Each row shows one overlay's name, and tapping the
 * row hands that name to the listener given at construction. Rows use the
 * auto_complete_search_item layout and BCAutoCompleteSearchViewHolder.
 */
package com.garnevik.backcountrynavigator.xe.ui.overlay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.ui.mapSource.viewHolder.BCAutoCompleteSearchViewHolder;

import java.util.List;

public class BCOverlayAutoSearchAdapter extends RecyclerView.Adapter<BCAutoCompleteSearchViewHolder> {

    public interface BCOverlayItemClickedListener {
        void onItemClicked(String overlay);
    }

    @NonNull
    private List<BCOverlay> mListOverlays;

    private BCOverlayItemClickedListener mListener;

    public BCOverlayAutoSearchAdapter(@NonNull List<BCOverlay> listOverlays,
                                      BCOverlayItemClickedListener listener) {
        // The list is stored, not copied; changes the caller makes to it appear once the
        // RecyclerView is notified.
        mListOverlays = listOverlays;
        mListener = listener;
    }

    @NonNull
    @Override
    public BCAutoCompleteSearchViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_complete_search_item, parent, false);
        return new BCAutoCompleteSearchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BCAutoCompleteSearchViewHolder holder, int position) {
        final BCOverlay overlay = mListOverlays.get(position);
        holder.autoCompleteSearchTv.setText(overlay.getName());
        // A recycled holder gets a new listener on each bind, so a tap reports the overlay
        // currently shown in that row.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name string is passed on, not the BCOverlay object.
                mListener.onItemClicked(overlay.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is marked non-null, so no null check is made here.
        return mListOverlays.size();
    }
}
