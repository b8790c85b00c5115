/*
 * Looks up the four title-row views by id in the inflated row and stores them on the holder;
 * unbind drops them all again so the holder no longer references the row.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCTitleViewHolder_ViewBinding implements Unbinder {
  private BCTitleViewHolder target;

  public BCTitleViewHolder_ViewBinding(BCTitleViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or has the wrong widget type, so a layout lacking
    // any of the four views fails at bind time rather than later.
    target.mTitleIcon = Utils.findRequiredViewAsType(source, R.id.image_expandable_title_icon, "field 'mTitleIcon'", ImageView.class);
    target.mTitleName = Utils.findRequiredViewAsType(source, R.id.text_expandable_title_name, "field 'mTitleName'", TextView.class);
    target.mArrow = Utils.findRequiredViewAsType(source, R.id.image_expandable_title_arrow, "field 'mArrow'", ImageView.class);
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.switch_expandable_layer, "field 'mSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    BCTitleViewHolder target = this.target;
    // Guards against unbinding twice, since target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every injected field is nulled, matching the four assignments in the constructor.
    target.mTitleIcon = null;
    target.mTitleName = null;
    target.mArrow = null;
    target.mSwitch = null;
  }
}
