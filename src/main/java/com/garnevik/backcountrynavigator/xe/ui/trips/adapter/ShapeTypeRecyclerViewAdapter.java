/*
 * Shows a checkable list of shape types for filtering. Tapping a row flips the selected flag on
 * the ShapeType object itself and rebinds all rows, and getSelectedList reads those flags back.
 * Because the state lives on the objects, it lasts as long as the objects do.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.ShapeType;
import com.garnevik.backcountrynavigator.xe.ui.trips.viewHolder.ShapeTypeViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShapeTypeRecyclerViewAdapter extends RecyclerView.Adapter<ShapeTypeViewHolder> implements View.OnClickListener {

    private List<ShapeType> mDataSource;

    public ShapeTypeRecyclerViewAdapter(Context context, List<ShapeType> dataSource) {
        mDataSource = dataSource;
    }

    @NonNull
    @Override
    public ShapeTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shape_list_type, parent, false);
        return new ShapeTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShapeTypeViewHolder holder, int position) {

        final ShapeType shapeType = mDataSource.get(position);
        // The checkbox only mirrors the object's flag. Row taps change the flag, and the rebind
        // updates the box.
        holder.selectCheckBox.setChecked(shapeType.getSelected());
        holder.descriptionTextView.setText(shapeType.getNameForFilterList());

        holder.itemView.setTag(mDataSource.get(position));
        holder.itemView.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    @Override
    public void onClick(View v) {
        final ShapeType shapeType = (ShapeType) v.getTag();
        // Flips the flag on the object in the list, not on any copy. notifyDataSetChanged then
        // redraws the checkboxes.
        shapeType.setSelected(!shapeType.getSelected());
        notifyDataSetChanged();
    }

    /**
     * Builds a new list in data-source order. It is empty when nothing is selected.
     */
    public List<ShapeType> getSelectedList() {
        List<ShapeType> selectedList = new ArrayList<>();
        for (ShapeType shape : mDataSource) {
            if (shape.getSelected())
                selectedList.add(shape);
        }

        return selectedList;
    }
}
