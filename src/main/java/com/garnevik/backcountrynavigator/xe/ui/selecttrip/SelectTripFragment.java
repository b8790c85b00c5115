/*
 * Shows a list of trips by name in a RecyclerView and forwards a tapped BCTripInfo to the listener
 * set on the fragment. The adapter is built in onCreateView around the list held at that moment,
 * so setTrips must be called before the view is created. A later call replaces only the fragment's
 * field, and the rows shown stay as they were.
 */
package com.garnevik.backcountrynavigator.xe.ui.selecttrip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectTripFragment extends Fragment
{
  /**
   * Starts empty, so a view created before setTrips shows no rows.
   */
  private List<BCTripInfo> trips = new ArrayList<>();
  private BCSelectTripActivity.OnItemClickedListener<BCTripInfo> listener;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    View root = inflater.inflate(R.layout.fragment_select_trip_folder, container, false);

    TripInfoAdapter tripInfoAdapter = new TripInfoAdapter(trips);

    RecyclerView recyclerView
        = root.findViewById(R.id.recyclerview);

    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    recyclerView.setAdapter(tripInfoAdapter);



    return root;
  }

  public void setTrips(List<BCTripInfo> trips)
  {
    this.trips = trips;
  }

  /**
   * The adapter reads this field on each tap, so the listener can be set or replaced after the
   * view exists.
   */
  public void setOnItemClickListener(BCSelectTripActivity.OnItemClickedListener<BCTripInfo> listener)
  {
    this.listener = listener;
  }

  private class TripInfoAdapter extends RecyclerView.Adapter<SelectTripViewHolder>
  {
    List<BCTripInfo> trips;

    public TripInfoAdapter(List<BCTripInfo> trips)
    {
      this.trips = trips;
    }

    @Override
    public SelectTripViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      View v = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_select_trip, parent, false);

      return new SelectTripViewHolder(v);
    }

    // every row gets its own view type
    @Override
    public int getItemViewType(int position)
    {
      // Because each position has its own type, a holder is never rebound to another position, so
      // the position captured by the click listener below stays tied to that row.
      return position;
    }

    @Override
    public void onBindViewHolder(SelectTripViewHolder holder, int position)
    {
      holder.name.setText(trips.get(position).getName());
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (listener != null) {
            listener.onClick(trips.get(position));
          }
        }
      });
    }

    @Override
    public int getItemCount()
    {
      return trips.size();
    }
  }
}
