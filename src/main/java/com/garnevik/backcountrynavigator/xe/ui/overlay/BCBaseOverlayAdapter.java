/*
 * Base RecyclerView adapter for overlay lists: it owns the overlay list, inflates every row from
 * one layout and defines the four callbacks rows use for download, pin, delete and unpin. Binding
 * each row is left to subclasses. A caller can replace the list with updateDataSource and reorder
 * it with sortOverlays, which uses the state and country last given to setLocal.
 */
package com.garnevik.backcountrynavigator.xe.ui.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BCBaseOverlayAdapter extends RecyclerView.Adapter<OverlayViewHoder> {

    /**
     * The list passed to the constructor is kept as is, not copied, and updateDataSource changes
     * it in place.
     */
    protected List<BCOverlay> mDataSource;

    protected Context mContext;

    protected OnOverlayItemClicked mListener;

    private String mState, mCountry;

    public BCBaseOverlayAdapter(Context context, List<BCOverlay> dataSource, OnOverlayItemClicked listener) {
        mContext = context;
        mDataSource = dataSource;
        mListener = listener;
    }

    @NonNull
    @Override
    public OverlayViewHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.overlay_item_view, parent, false);
        return new OverlayViewHoder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return mDataSource != null ? mDataSource.size() : 0;
    }

    public interface OnOverlayItemClicked {
        void onDownloadClicked(BCOverlay overlay);

        void onPinClicked(BCOverlay overlay);

        void onDeleteClicked(BCOverlay overlay);

        void onUnpinClicked(BCOverlay overlay);
    }

    /**
     * Reuses the existing list when there is one, so anything else holding that list sees the new
     * contents; notifyDataSetChanged then redraws every row.
     */
    public void updateDataSource(List<BCOverlay> dataSource) {
        if (mDataSource != null) {
            mDataSource.clear();
        } else {
            mDataSource = new ArrayList<>();
        }
        mDataSource.addAll(dataSource);
        notifyDataSetChanged();
    }

    public void setLocal(String state, String country) {
        mState = state;
        mCountry = country;
    }

    /**
     * Sorts in place using the values from setLocal, which stay null if setLocal was never called.
     * No notify call follows here, so the view shows the new order only after the caller refreshes
     * it.
     */
    public void sortOverlays() {
        BCUtils.sortOverlays(mDataSource, mState, mCountry);
    }
}
