/*
 * Fills a BCTripPinnedViewHolder's checkbox, description text, view-trip icon and trip layout from
 * its row view, and clears them on unbind. Construction binds all four fields at once, and unbind
 * works once only.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips.viewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnevik.backcountrynavigator.xe.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BCTripPinnedViewHolder_ViewBinding implements Unbinder {
  private BCTripPinnedViewHolder target;

  public BCTripPinnedViewHolder_ViewBinding(BCTripPinnedViewHolder target, View source) {
    this.target = target;

    // The quoted field name appears in the exception thrown when the id is missing or the view has
    // another type.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
    target.tripPinnedTextView = Utils.findRequiredViewAsType(source, R.id.trip_pinned_description_text_view, "field 'tripPinnedTextView'", TextView.class);
    target.viewTrip = Utils.findRequiredViewAsType(source, R.id.view_trip, "field 'viewTrip'", ImageView.class);
    target.mTripLayout = Utils.findRequiredViewAsType(source, R.id.trip_layout, "field 'mTripLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BCTripPinnedViewHolder target = this.target;
    // target is nulled before the fields are cleared, so a repeated unbind throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.tripPinnedTextView = null;
    target.viewTrip = null;
    target.mTripLayout = null;
  }
}
