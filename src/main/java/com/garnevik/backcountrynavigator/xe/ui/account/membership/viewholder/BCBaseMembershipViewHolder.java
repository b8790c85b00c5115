/*
 * Base holder for every membership row: it binds the annotated views when it is built and lets
 * each subclass redraw itself from a model through updateItem.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.membership.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.garnevik.backcountrynavigator.xe.ui.account.membership.BCMembershipViewModel;

public class BCBaseMembershipViewHolder extends RecyclerView.ViewHolder {

    public BCBaseMembershipViewHolder(View itemView) {
        super(itemView);
        // Runs before a subclass constructor body, so subclass bound fields must have no
        // initializers, or those would overwrite the views bound here.
        ButterKnife.bind(this, itemView);
    }

    public void updateItem(BCMembershipViewModel model) {
        // Implemented by subclass
    }
}
