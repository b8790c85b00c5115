/*
 * Binds BCSelectTripActivity's folder header, empty-trips label, pinned-trips list and new-trip
 * button to fields by id, and routes taps on that button to the activity's create_trip_new method.
 * unbind reverses this by clearing the fields and the button's listener, and a second call throws.
 */
package com.garnevik.backcountrynavigator.xe.ui.selecttrip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCSelectTripActivity_ViewBinding implements Unbinder {
  private BCSelectTripActivity target;

  /**
   * The new-trip button, kept so unbind can remove its click listener.
   */
  private View view7f0a0125;

  public BCSelectTripActivity_ViewBinding(final BCSelectTripActivity target, View source) {
    this.target = target;

    View view;
    target.tvFolderName = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'tvFolderName'", TextView.class);
    target.folderChevron = Utils.findRequiredViewAsType(source, R.id.folder_chevron, "field 'folderChevron'", ImageView.class);
    target.tvNoTrips = Utils.findRequiredViewAsType(source, R.id.tv_no_trips, "field 'tvNoTrips'", TextView.class);
    // The same view fills both the field and the click handler; a missing id throws with this
    // quoted text in the message.
    view = Utils.findRequiredView(source, R.id.create_trip_new, "field 'create_trip_new' and method 'create_trip_new'");
    target.create_trip_new = Utils.castView(view, R.id.create_trip_new, "field 'create_trip_new'", AppCompatButton.class);
    view7f0a0125 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.create_trip_new();
      }
    });
    target.recycler_view_pinned_trips = Utils.findRequiredViewAsType(source, R.id.recycler_view_pinned_trips, "field 'recycler_view_pinned_trips'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BCSelectTripActivity target = this.target;
    // target is set to null right after this check, so only the first unbind call gets past it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFolderName = null;
    target.folderChevron = null;
    target.tvNoTrips = null;
    target.create_trip_new = null;
    target.recycler_view_pinned_trips = null;

    view7f0a0125.setOnClickListener(null);
    view7f0a0125 = null;
  }
}
