/*
 * Binds the activity's recycler view field to the view with the matching id in the given layout,
 * failing if that view is missing, and clears the field again on unbind.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.walltet;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCMyWalletActivity_ViewBinding implements Unbinder {
  private BCMyWalletActivity target;

  public BCMyWalletActivity_ViewBinding(BCMyWalletActivity target, View source) {
    this.target = target;

    target.mMyWalletRecyclerView = Utils.findRequiredViewAsType(source, R.id.mMyWalletRecyclerView, "field 'mMyWalletRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BCMyWalletActivity target = this.target;
    // A second unbind throws because the target was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyWalletRecyclerView = null;
  }
}
