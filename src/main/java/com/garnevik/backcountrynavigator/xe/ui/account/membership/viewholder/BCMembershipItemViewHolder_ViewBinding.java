/*
 * Attaches a BCMembershipItemViewHolder to its row view: the constructor looks up the six required
 * views by id and assigns them to the holder, and unbind clears them again, throwing
 * IllegalStateException if the bindings were already cleared.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.membership.viewholder;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCMembershipItemViewHolder_ViewBinding implements Unbinder {
  private BCMembershipItemViewHolder target;

  public BCMembershipItemViewHolder_ViewBinding(BCMembershipItemViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent from the layout or
    // the view has another type.
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radio_button,
            "field 'radioButton'", RadioButton.class);
    // The clickable area is fetched as a plain View with no type check, since the holder only sets
    // its background.
    target.clickableView = Utils.findRequiredView(source, R.id.view_clickable,
            "field 'clickableView'");
    target.membershipTypeTextView = Utils.findRequiredViewAsType(source, R.id.text_view_membership_type,
            "field 'membershipTypeTextView'", TextView.class);
    target.freeTrailDaysTextView = Utils.findRequiredViewAsType(source, R.id.text_view_free_trail_days,
            "field 'freeTrailDaysTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.text_view_description,
            "field 'descriptionTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.text_view_price,
            "field 'priceTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    BCMembershipItemViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target first makes any repeat call fail the check above.
    this.target = null;

    target.radioButton = null;
    target.clickableView = null;
    target.membershipTypeTextView = null;
    target.freeTrailDaysTextView = null;
    target.descriptionTextView = null;
    target.priceTextView = null;
  }
}
