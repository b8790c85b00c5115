/*
 * Holds the tv_name text view of a trip or folder row; each item layout used with this holder must
 * contain that id.
 */
package com.garnevik.backcountrynavigator.xe.ui.selecttrip;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;

public class SelectTripViewHolder extends RecyclerView.ViewHolder
{
  protected TextView name;

  public SelectTripViewHolder(View view)
  {
    super(view);
    this.name = view.findViewById(R.id.tv_name);
  }
}
