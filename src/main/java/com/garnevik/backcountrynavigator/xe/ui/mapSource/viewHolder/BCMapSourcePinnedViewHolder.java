/*
 * Holds the radio button, label and container of a pinned map source row; ButterKnife fills the
 * three fields from the row view in the constructor.
 */
package com.garnevik.backcountrynavigator.xe.ui.mapSource.viewHolder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnevik.backcountrynavigator.xe.R;

public class BCMapSourcePinnedViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.map_source_pinned_radio_button)
    public RadioButton radioButton;

    @BindView(R.id.map_source_pinned_tv)
    public TextView mapSourcePinnedTextView;

    @BindView(R.id.map_source_item_pinned)
    public LinearLayout mapPinnedLayout;

    public BCMapSourcePinnedViewHolder(@NonNull View itemView) {
        super(itemView);
        // This must run in the constructor so the fields are set before an adapter binds data to
        // this holder.
        ButterKnife.bind(this, itemView);
    }
}
