/*
 * Holds the selection checkbox and description text of a shape-type row in a RecyclerView, both
 * looked up once in the constructor.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips.viewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;

public class ShapeTypeViewHolder extends RecyclerView.ViewHolder {
    final public CheckBox selectCheckBox;
    final public TextView descriptionTextView;

    /**
     * Either field is null if view lacks the matching id.
     */
    public ShapeTypeViewHolder( View view) {
        super(view);
        selectCheckBox = view.findViewById(R.id.selectCheckBox);
        descriptionTextView = view.findViewById(R.id.typeTextView);

    }
}
