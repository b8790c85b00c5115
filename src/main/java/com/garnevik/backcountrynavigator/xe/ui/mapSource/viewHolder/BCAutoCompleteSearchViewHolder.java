/*
 * Holds the views of one autocomplete suggestion row, a text view for the name and the clickable
 * container around it. ButterKnife fills both when the holder is built.
 */
package com.garnevik.backcountrynavigator.xe.ui.mapSource.viewHolder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.custom.BCTextView;

public class BCAutoCompleteSearchViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.auto_complete_search_name_tv)
    public BCTextView autoCompleteSearchTv;

    @BindView(R.id.auto_complete_search_cl)
    public ConstraintLayout layout;

    public BCAutoCompleteSearchViewHolder(@NonNull View itemView) {
        super(itemView);
        // Binding here sets the public fields before any adapter reads them in onBindViewHolder.
        ButterKnife.bind(this, itemView);
    }
}
