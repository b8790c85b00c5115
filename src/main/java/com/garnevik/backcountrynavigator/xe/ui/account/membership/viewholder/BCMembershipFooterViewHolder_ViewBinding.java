/*
 * Attaches a BCMembershipFooterViewHolder to its row view: the constructor finds the required
 * price TextView by id and assigns it to the holder, and unbind clears that field, throwing
 * IllegalStateException if it has already been cleared.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.membership.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCMembershipFooterViewHolder_ViewBinding implements Unbinder {
  private BCMembershipFooterViewHolder target;

  public BCMembershipFooterViewHolder_ViewBinding(BCMembershipFooterViewHolder target, View source) {
    this.target = target;

    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.text_view_price,
            "field 'priceTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    BCMembershipFooterViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the field so that a repeat call fails the check above.
    this.target = null;

    target.priceTextView = null;
  }
}
