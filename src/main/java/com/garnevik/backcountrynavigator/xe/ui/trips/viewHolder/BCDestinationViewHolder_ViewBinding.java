/*
 * Looks up the two destination row views and stores them in a BCDestinationViewHolder's public
 * fields, then clears them again on unbind. The constructor does the binding, and unbind can be
 * called only once per binding.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips.viewHolder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnevik.backcountrynavigator.xe.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BCDestinationViewHolder_ViewBinding implements Unbinder {
  private BCDestinationViewHolder target;

  public BCDestinationViewHolder_ViewBinding(BCDestinationViewHolder target, View source) {
    this.target = target;

    target.destinationLayout = Utils.findRequiredViewAsType(source, R.id.destinationLayout, "field 'destinationLayout'", RelativeLayout.class);
    target.destinationName = Utils.findRequiredViewAsType(source, R.id.destinationName, "field 'destinationName'", TextView.class);
  }

  @Override
  public void unbind() {
    BCDestinationViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding is cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.destinationLayout = null;
    target.destinationName = null;
  }
}
