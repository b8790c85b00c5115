/*
 * ButterKnife.bind constructs this binding for the footer holder: the constructor finds the coin
 * text view by id and stores it in the holder, and unbind clears that field.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.walltet.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCMyWalletFooterViewHolder_ViewBinding implements Unbinder {
  private BCMyWalletFooterViewHolder target;

  public BCMyWalletFooterViewHolder_ViewBinding(BCMyWalletFooterViewHolder target, View source) {
    this.target = target;

    target.numberOfCoinsTextView = Utils.findRequiredViewAsType(source, R.id.number_of_coin, "field 'numberOfCoinsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    BCMyWalletFooterViewHolder target = this.target;
    // The target is cleared before the field, so a second unbind call finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numberOfCoinsTextView = null;
  }
}
