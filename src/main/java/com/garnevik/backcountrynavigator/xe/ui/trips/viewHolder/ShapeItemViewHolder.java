/*
 * Holds the views of one shape row in a RecyclerView: number, label, icon, menu button, row layout
 * and selection checkbox. All six are looked up once in the constructor and cannot be reassigned.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips.viewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;

public class ShapeItemViewHolder extends RecyclerView.ViewHolder{
   final public TextView mIdView;
   final public TextView mContentView;
   final public ImageView mIconView;
   final public ImageView mMenuButton;
   final public RelativeLayout mTripItem;
   final public CheckBox mCheckBox;

    /**
     * findViewById returns null for an id absent from view, so a layout without one of these ids
     * leaves that field null.
     */
    public ShapeItemViewHolder( View view) {
        super(view);

        mTripItem = view.findViewById(R.id.tripItem);
        mIdView = view.findViewById(R.id.item_number);
        mContentView = view.findViewById(R.id.sLabel);
        mIconView = view.findViewById(R.id.iconShape);
        mMenuButton = view.findViewById(R.id.shapeAction);
        mCheckBox = view.findViewById(R.id.selectCheckBox);
    }
}
