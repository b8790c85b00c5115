/*
 * Wires the subtitle holder's text view from an inflated row by id, and clears that reference
 * again when unbound.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.viewHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCSubTitleViewHolder_ViewBinding implements Unbinder {
  private BCSubTitleViewHolder target;

  public BCSubTitleViewHolder_ViewBinding(BCSubTitleViewHolder target, View source) {
    this.target = target;

    // Throws if the source has no view with this id or the view is not a TextView; the quoted
    // field name is used in that error message.
    target.mChildTextView = Utils.findRequiredViewAsType(source, R.id.text_expandable_subtitle_name, "field 'mChildTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    BCSubTitleViewHolder target = this.target;
    // Because target is nulled on the first call, a second unbind fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChildTextView = null;
  }
}
