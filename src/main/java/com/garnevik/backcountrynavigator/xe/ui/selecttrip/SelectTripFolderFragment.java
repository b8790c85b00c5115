package com.garnevik.backcountrynavigator.xe.ui.selecttrip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows folder names in a list and passes the tapped name to the listener.
 */
public class SelectTripFolderFragment extends Fragment
{
  private List<String> folders = new ArrayList<>();
  private TripFolderAdapter tripFolderAdapter;
  private BCSelectTripActivity.OnItemClickedListener<String> listener;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    View root = inflater.inflate(R.layout.fragment_select_trip_folder, container, false);

    // The adapter shares the fragment's current folders list.
    tripFolderAdapter = new TripFolderAdapter(folders);

    RecyclerView recyclerView
        = root.findViewById(R.id.recyclerview);

    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    recyclerView.setAdapter(tripFolderAdapter);



    return root;
  }

  /**
   * Can be called before or after the view exists. Before that, only the field changes and
   * onCreateView picks it up. After that, the adapter is also given the new list and redrawn.
   * The fragment keeps its own copy, so the caller's list is never emptied.
   */
  public void setFolders(List<String> folders)
  {
    this.folders.clear();
    this.folders = new ArrayList<>(folders);
    if (this.tripFolderAdapter != null)
    {
      // the adapter keeps its own reference, so hand it the new list
      this.tripFolderAdapter.folders = this.folders;
      this.tripFolderAdapter.notifyDataSetChanged();
    }
  }

  public void setOnItemClickListener(BCSelectTripActivity.OnItemClickedListener onItemClickListener)
  {
    this.listener = onItemClickListener;
  }

  private class TripFolderAdapter extends RecyclerView.Adapter<SelectTripViewHolder>
  {
    List<String> folders;

    TripFolderAdapter(List<String> folders)
    {
      this.folders = folders;
    }

    @Override
    public SelectTripViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_select_trip_folder, parent, false);

      return  new SelectTripViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectTripViewHolder holder, int position)
    {
      holder.name.setText(folders.get(position));
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Taps are ignored until a listener is set.
          if (listener != null) {
            listener.onClick(folders.get(position));
          }
        }
      });
    }

    @Override
    public int getItemCount()
    {
      return folders.size();
    }
  }
}
