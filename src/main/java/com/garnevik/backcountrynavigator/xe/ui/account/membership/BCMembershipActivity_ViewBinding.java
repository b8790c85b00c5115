/*
 * Links a BCMembershipActivity to its layout: the constructor finds the required memberships
 * RecyclerView by id and stores it on the activity, and unbind drops that reference again.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.membership;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCMembershipActivity_ViewBinding implements Unbinder {
  private BCMembershipActivity target;

  public BCMembershipActivity_ViewBinding(BCMembershipActivity target, View source) {
    this.target = target;

    target.mMembershipsRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_memberships,
            "field 'mMembershipsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BCMembershipActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target before the field is what makes a second unbind fail the check above.
    this.target = null;

    target.mMembershipsRecyclerView = null;
  }
}
