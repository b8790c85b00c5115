package com.garnevik.backcountrynavigator.xe.ui.mapSource.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.mapSource.viewHolder.BCAutoCompleteSearchViewHolder;

import java.util.List;

/**
 * Map names suggested for the search text; a tap hands the name to the listener.
 */
public class BCAutoCompleteSearchAdapter extends RecyclerView.Adapter<BCAutoCompleteSearchViewHolder> {
    private final List<String> mNames;
    private final OnItemClicked mListener;

    public BCAutoCompleteSearchAdapter(List<String> names, OnItemClicked listener) {
        mNames = names;
        mListener = listener;
    }

    @NonNull
    @Override
    public BCAutoCompleteSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_complete_search_item, parent, false);
        return new BCAutoCompleteSearchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BCAutoCompleteSearchViewHolder holder, int position) {
        final String name = mNames.get(position);
        holder.autoCompleteSearchTv.setText(name);
        holder.layout.setOnClickListener(v -> mListener.onItemSelected(name));
    }

    @Override
    public int getItemCount() {
        return mNames.size();
    }

    public interface OnItemClicked {
        void onItemSelected(String mapName);
    }
}
