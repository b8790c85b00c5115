/*
 * Base row holder for the wallet list. Its constructor binds the annotated views of each subclass,
 * and updateItem does nothing unless a subclass overrides it.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.walltet.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.garnevik.backcountrynavigator.xe.ui.account.walltet.BCMyWalletViewModel;

public class BCBaseMyWalletViewHolder extends RecyclerView.ViewHolder {

    public BCBaseMyWalletViewHolder(View itemView) {
        super(itemView);
        // Binding happens here, before any subclass constructor body runs, so subclasses can
        // already use their bound fields in their own constructors.
        ButterKnife.bind(this, itemView);
    }

    public void updateItem(BCMyWalletViewModel myWalletViewModel) {
        //Do nothing
    }
}
