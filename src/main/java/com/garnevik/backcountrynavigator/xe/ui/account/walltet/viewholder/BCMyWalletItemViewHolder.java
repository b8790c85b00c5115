/*
 * Fills one coin option row from a view model. The selection flag drives the selected state of the
 * clickable area, and the coin count and price strings go straight into their text views.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.walltet.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.account.walltet.BCMyWalletViewModel;

public class BCMyWalletItemViewHolder extends BCBaseMyWalletViewHolder {

    @BindView(R.id.coin_image_view)
    public ImageView coinImageView;
    @BindView(R.id.clickable_view)
    public View clickableView;
    @BindView(R.id.number_of_coin_text_view)
    public TextView numberOfCoinTextView;
    @BindView(R.id.price)
    public TextView priceTextView;

    public BCMyWalletItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateItem(BCMyWalletViewModel myWalletViewModel) {
        // Selection is set on the inner clickable view, not on itemView as the footer does.
        clickableView.setSelected(myWalletViewModel.isSelected());

        // Strings are set without checks, so a null count or price shows as empty text.
        numberOfCoinTextView.setText(myWalletViewModel.getNumberOfCoin());

        priceTextView.setText(myWalletViewModel.getPrice());
    }
}
