/*
 * Footer row that shows the chosen plan as "type @ price" and marks itself selected, or hides the
 * price and unmarks itself when either value is empty.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.membership.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.account.membership.BCMembershipViewModel;

public class BCMembershipFooterViewHolder extends BCBaseMembershipViewHolder {

    @BindView(R.id.text_view_price)
    public TextView priceTextView;

    public BCMembershipFooterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateItem(BCMembershipViewModel model) {
        // TextUtils.isEmpty treats null and "" alike, so a footer model without a type or a price
        // takes the else branch. Example: type Gold and price 9.99 show "Gold @ 9.99".
        if (!TextUtils.isEmpty(model.getMembershipType()) && !TextUtils.isEmpty(model.getPrice())) {
            itemView.setSelected(true);

            priceTextView.setVisibility(View.VISIBLE);
            priceTextView.setText(String.format("%s @ %s", model.getMembershipType(), model.getPrice()));
        } else {
            itemView.setSelected(false);
            priceTextView.setVisibility(View.GONE);
        }
    }
}
