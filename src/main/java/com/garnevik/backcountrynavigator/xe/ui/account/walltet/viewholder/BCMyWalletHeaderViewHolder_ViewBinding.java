/*
 * ButterKnife.bind constructs this binding for the header holder. The constructor finds the
 * profile image, name text and coin text views by id and writes them into the holder's public
 * fields, and unbind sets all three back to null.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.walltet.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.custom.BCProgressImageViewCircle;

public class BCMyWalletHeaderViewHolder_ViewBinding implements Unbinder {
  private BCMyWalletHeaderViewHolder target;

  public BCMyWalletHeaderViewHolder_ViewBinding(BCMyWalletHeaderViewHolder target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from the row layout or the view has another type, so
    // a layout change breaks holder creation instead of leaving a null field.
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", BCProgressImageViewCircle.class);
    target.fullNameTextView = Utils.findRequiredViewAsType(source, R.id.full_name, "field 'fullNameTextView'", TextView.class);
    target.numberOfCoinsTextView = Utils.findRequiredViewAsType(source, R.id.number_of_coin, "field 'numberOfCoinsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    BCMyWalletHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call throw above.
    this.target = null;

    target.profileImage = null;
    target.fullNameTextView = null;
    target.numberOfCoinsTextView = null;
  }
}
