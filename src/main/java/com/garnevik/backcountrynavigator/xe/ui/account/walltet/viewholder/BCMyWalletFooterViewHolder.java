/*
 * Fills the wallet list footer from a view model. When both the coin count and the price are
 * present, it selects the row and shows them as one line; otherwise it deselects the row and hides
 * the text.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.walltet.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.account.walltet.BCMyWalletViewModel;

public class BCMyWalletFooterViewHolder extends BCBaseMyWalletViewHolder {

    @BindView(R.id.number_of_coin)
    public TextView numberOfCoinsTextView;

    public BCMyWalletFooterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateItem(BCMyWalletViewModel myWalletViewModel) {
        // A null or empty value in either field counts as missing, so the row is selected only
        // when both are set.
        if (TextUtils.isEmpty(myWalletViewModel.getNumberOfCoin()) ||
                TextUtils.isEmpty(myWalletViewModel.getPrice())) {
            itemView.setSelected(false);
            numberOfCoinsTextView.setVisibility(View.GONE);
        } else {
            itemView.setSelected(true);
            numberOfCoinsTextView.setVisibility(View.VISIBLE);
            // For example, a count of "100" and a price of "9.99" give "100 @ 9.99".
            String value = String.format("%s @ %s", myWalletViewModel.getNumberOfCoin(), myWalletViewModel.getPrice());
            numberOfCoinsTextView.setText(value);

        }
    }
}
