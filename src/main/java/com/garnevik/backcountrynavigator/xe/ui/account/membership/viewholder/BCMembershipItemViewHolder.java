/*
 * Plan row that mirrors one model: the radio button shows the selection flag, and the texts and
 * background come straight from the model.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.membership.viewholder;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.account.membership.BCMembershipViewModel;

public class BCMembershipItemViewHolder extends BCBaseMembershipViewHolder {

    @BindView(R.id.radio_button)
    public RadioButton radioButton;

    @BindView(R.id.view_clickable)
    public View clickableView;

    @BindView(R.id.text_view_membership_type)
    public TextView membershipTypeTextView;

    @BindView(R.id.text_view_free_trail_days)
    public TextView freeTrailDaysTextView;

    @BindView(R.id.text_view_description)
    public TextView descriptionTextView;

    @BindView(R.id.text_view_price)
    public TextView priceTextView;

    public BCMembershipItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateItem(BCMembershipViewModel model) {
        // setChecked here fires any listener a reused holder still carries; the adapter's
        // isPressed check ignores such calls.
        radioButton.setChecked(model.isSelected());
        // bgResourceId must name a drawable; a value of 0 removes the background.
        clickableView.setBackgroundResource(model.getBgResourceId());
        membershipTypeTextView.setText(model.getMembershipType());
        freeTrailDaysTextView.setText(model.getFreeTrailDays());
        descriptionTextView.setText(model.getDescription());
        priceTextView.setText(model.getPrice());
    }
}
