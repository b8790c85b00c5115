/*
 * Holds the views of one map-source row. ButterKnife fills the public fields from the item view at
 * construction, and BCMapSourceAdapter sets their text, visibility and listeners directly.
 */
package com.garnevik.backcountrynavigator.xe.ui.mapSource.viewHolder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.custom.BCTextView;

/**
 * Holds one map-source row.
 */
public class BCMapSourceViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.map_source_item_tv)
    public BCTextView mapSourceName;
    @BindView(R.id.map_source_item_tv_action)
    public ImageButton mapSourceAction;
    @BindView(R.id.map_source_item_tv_favorite)
    public ImageButton mapSourceFavorite;
    @BindView(R.id.map_source_membership_view)
    public ImageView mapSourceMembership;
    @BindView(R.id.map_source_item_logo)
    public ImageView mapSourceLogo;
    @BindView(R.id.map_source_item_tv_tag)
    public TextView mapSourceTag;
    /**
     * The whole row; the adapter sets its click listener to pick the map or ask for a membership.
     */
    @BindView(R.id.item_map_source)
    public LinearLayout itemMapSource;
    /**
     * Shown or hidden by the adapter according to its showSize flag.
     */
    @BindView(R.id.map_size)
    public TextView map_size;

    public BCMapSourceViewHolder(@NonNull View itemView) {
        super(itemView);
        // Every bound id must exist in the row layout, or binding fails when the holder is
        // created.
        ButterKnife.bind(this, itemView);
    }
}
