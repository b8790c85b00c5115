/*
 * Binds the nine views of a trip row (name, path icon, action, status, pinned and local icons,
 * last-modified text, progress bar and item layout) into a BCTripsViewHolder, and clears them on
 * unbind. All lookups happen in the constructor, so a row view that lacks any of these ids fails
 * at binding time rather than later. Unbind may run only once per binding.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnevik.backcountrynavigator.xe.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BCTripsViewHolder_ViewBinding implements Unbinder {
  private BCTripsViewHolder target;

  /**
   * Each lookup both finds the view by id and checks that it has the stated class, so the holder's
   * fields can be used without casts.
   */
  public BCTripsViewHolder_ViewBinding(BCTripsViewHolder target, View source) {
    this.target = target;

    target.tripName = Utils.findRequiredViewAsType(source, R.id.trip_name, "field 'tripName'", TextView.class);
    target.tripIcon = Utils.findRequiredViewAsType(source, R.id.trip_path_icon, "field 'tripIcon'", ImageView.class);
    target.tripAction = Utils.findRequiredViewAsType(source, R.id.trip_action, "field 'tripAction'", ImageView.class);
    target.tripStatus = Utils.findRequiredViewAsType(source, R.id.trip_status, "field 'tripStatus'", ImageView.class);
    target.pinnedIcon = Utils.findRequiredViewAsType(source, R.id.pinned_trips_icon, "field 'pinnedIcon'", ImageView.class);
    target.localIcon = Utils.findRequiredViewAsType(source, R.id.local_trips_icon, "field 'localIcon'", ImageView.class);
    target.lastModified = Utils.findRequiredViewAsType(source, R.id.last_modified_textView, "field 'lastModified'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.trip_item_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tripItem = Utils.findRequiredViewAsType(source, R.id.tripItem, "field 'tripItem'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BCTripsViewHolder target = this.target;
    // Throwing here means a holder is never unbound twice through the same binding object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the holder no longer references the row's views after unbinding.
    target.tripName = null;
    target.tripIcon = null;
    target.tripAction = null;
    target.tripStatus = null;
    target.pinnedIcon = null;
    target.localIcon = null;
    target.lastModified = null;
    target.progressBar = null;
    target.tripItem = null;
  }
}
