/*
 * ButterKnife.bind constructs this binding for the coin row holder. The constructor finds four
 * views by id and writes them into the holder's fields, and unbind clears them all.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.walltet.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCMyWalletItemViewHolder_ViewBinding implements Unbinder {
  private BCMyWalletItemViewHolder target;

  public BCMyWalletItemViewHolder_ViewBinding(BCMyWalletItemViewHolder target, View source) {
    this.target = target;

    target.coinImageView = Utils.findRequiredViewAsType(source, R.id.coin_image_view, "field 'coinImageView'", ImageView.class);
    // clickableView is held as a plain View, so it is looked up without a type check.
    target.clickableView = Utils.findRequiredView(source, R.id.clickable_view, "field 'clickableView'");
    target.numberOfCoinTextView = Utils.findRequiredViewAsType(source, R.id.number_of_coin_text_view, "field 'numberOfCoinTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    BCMyWalletItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call throw above.
    this.target = null;

    target.coinImageView = null;
    target.clickableView = null;
    target.numberOfCoinTextView = null;
    target.priceTextView = null;
  }
}
