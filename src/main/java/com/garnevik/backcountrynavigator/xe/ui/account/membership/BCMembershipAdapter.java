/*
 * Shows a membership list as a header row, selectable plan rows and a footer row, and picks each
 * row's layout from its position: index 0 is the header, the last index is the footer, and every
 * other index is a plan item. Tapping a plan row or its radio button makes that model the only
 * selected one, copies its type and price onto the footer model and redraws the list. Tapping the
 * footer passes the selected model to the listener. The models are changed in place, so the caller
 * sees every change.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.membership;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.account.membership.viewholder.BCBaseMembershipViewHolder;
import com.garnevik.backcountrynavigator.xe.ui.account.membership.viewholder.BCMembershipFooterViewHolder;
import com.garnevik.backcountrynavigator.xe.ui.account.membership.viewholder.BCMembershipHeaderViewHolder;
import com.garnevik.backcountrynavigator.xe.ui.account.membership.viewholder.BCMembershipItemViewHolder;

import java.util.List;

public class BCMembershipAdapter extends RecyclerView.Adapter<BCBaseMembershipViewHolder> {

    /**
     * Held by reference and not copied; selection flags and footer text are written into these
     * same model objects.
     */
    List<BCMembershipViewModel> mModelList;
    OnMembershipAdapterListener mListener;

    public BCMembershipAdapter(List<BCMembershipViewModel> mModelList, OnMembershipAdapterListener listener) {
        this.mModelList = mModelList;
        this.mListener = listener;
    }

    @Override
    public BCBaseMembershipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // For Header ViewHolder
        if (viewType == BCMembershipViewModel.TYPE_HEADER) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_membership_header, parent, false);
            return new BCMembershipHeaderViewHolder(rootView);
        }

        // For Footer ViewHolder
        if (viewType == BCMembershipViewModel.TYPE_FOOTER) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_membership_footer, parent, false);
            return new BCMembershipFooterViewHolder(rootView);
        }

        // For Membership Item ViewHolder
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_membership, parent, false);
        return new BCMembershipItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(BCBaseMembershipViewHolder holder, int position) {
        // The model comes from the same index that getItemViewType used, so the holder type always
        // matches the row's position.
        BCMembershipViewModel model = mModelList.get(position);
        holder.updateItem(model);

        if (!isPositionHeader(position)) {
            if (isPositionFooter(position)) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null && mModelList != null && mModelList.size() > 0) {
                            // If no plan is selected, model stays null and the listener receives
                            // null.
                            BCMembershipViewModel model = null;

                            for (BCMembershipViewModel item : mModelList) {
                                if (item.isSelected()) {
                                    model = item;
                                    break;
                                }
                            }

                            mListener.onBecomeMembershipClick(model);
                        }
                    }
                });

            } else {
                // Tagging the row with its model lets the click handler find the model of the row
                // that was tapped, even after the holder is reused for another position.
                holder.itemView.setTag(model);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BCMembershipViewModel model = (BCMembershipViewModel) view.getTag();
                        updateRadioButton(model);
                    }
                });

                // The cast holds because a position that is neither header nor footer gets
                // TYPE_MEMBERSHIP_ITEM, so onCreateViewHolder built a BCMembershipItemViewHolder
                // for it.
                BCMembershipItemViewHolder itemViewHolder = (BCMembershipItemViewHolder) holder;
                itemViewHolder.radioButton.setTag(model);
                itemViewHolder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // isPressed ignores changes made in code, such as setChecked in updateItem
                        // while a reused holder still carries this listener, so a rebind does not
                        // run the selection again.
                        if (compoundButton.isPressed()) {
                            BCMembershipViewModel model = (BCMembershipViewModel) compoundButton.getTag();
                            updateRadioButton(model);
                        }
                    }
                });
            }
        }
    }

    /**
     * Clearing every model first keeps at most one selected; since model was just cleared, the
     * toggle always leaves it selected.
     */
    private void updateRadioButton(BCMembershipViewModel model) {
        for (BCMembershipViewModel item : mModelList) {
            item.setSelected(false);
        }

        model.setSelected(!model.isSelected());

        // Only models whose own viewType is TYPE_FOOTER receive the copy, so the last entry in the
        // list must be marked that way for the footer row to show the choice.
        for (BCMembershipViewModel item : mModelList) {
            if (item.getViewType() == BCMembershipViewModel.TYPE_FOOTER) {
                item.setMembershipType(model.getMembershipType());
                item.setPrice(model.getPrice());
            }
        }

        // A full refresh redraws the old selection, the new selection and the footer at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mModelList != null ? mModelList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return BCMembershipViewModel.TYPE_HEADER;
        } else if (isPositionFooter(position)) {
            return BCMembershipViewModel.TYPE_FOOTER;
        }

        return BCMembershipViewModel.TYPE_MEMBERSHIP_ITEM;
    }

    private boolean isPositionFooter(int position) {
        return position == getItemCount() - 1;
    }

    private boolean isPositionHeader(int position) {
        // Position 0 is the header because TYPE_HEADER equals 0; in a one-item list, position 0
        // counts as the header, not the footer, because getItemViewType checks the header first.
        return position == BCMembershipViewModel.TYPE_HEADER;
    }

    public interface OnMembershipAdapterListener {
        void onBecomeMembershipClick(BCMembershipViewModel membership);
    }
}
