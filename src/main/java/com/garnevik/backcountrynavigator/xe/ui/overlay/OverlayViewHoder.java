/*
 * Holds the views of one overlay row for the overlay list adapters: ButterKnife fills the four
 * annotated text and image fields from the row view, and the row root is kept for whole-row click
 * handling.
 */
package com.garnevik.backcountrynavigator.xe.ui.overlay;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.share.PieProgressDrawable;

public class OverlayViewHoder extends RecyclerView.ViewHolder {
    @BindView(R.id.overlayName) public TextView overlayName;
    @BindView(R.id.overlayContent) public TextView overlayContent;
    @BindView(R.id.overlayIcon) public ImageView overlayIcon;
    @BindView(R.id.rightIcon) public ImageView rightIcon;

    public PieProgressDrawable pieProgressDrawable;

    public LinearLayout container;

    public OverlayViewHoder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // The cast requires the row layout's root to be a LinearLayout, otherwise constructing the
        // holder throws ClassCastException.
        container = (LinearLayout)itemView;
    }
}
