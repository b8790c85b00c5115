/*
 * Renders the wallet list as a header row, one row per coin package, and a footer row used as the
 * buy button. The row kind is decided purely by position, so the list it shares with the activity
 * must keep the header first and the footer last. Tapping a package row makes it the only
 * selection and copies its coin count and price into the footer model. Tapping the footer finds
 * the selected model and passes it, or null, to the listener.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.walltet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.account.walltet.viewholder.BCBaseMyWalletViewHolder;
import com.garnevik.backcountrynavigator.xe.ui.account.walltet.viewholder.BCMyWalletFooterViewHolder;
import com.garnevik.backcountrynavigator.xe.ui.account.walltet.viewholder.BCMyWalletHeaderViewHolder;
import com.garnevik.backcountrynavigator.xe.ui.account.walltet.viewholder.BCMyWalletItemViewHolder;

import java.util.List;

public class BCMyWalletAdapter extends RecyclerView.Adapter<BCBaseMyWalletViewHolder> {

    List<BCMyWalletViewModel> mModelList;
    OnMyWalletAdapterListener mListener;

    public BCMyWalletAdapter(List<BCMyWalletViewModel> modelList, OnMyWalletAdapterListener listener) {
        mModelList = modelList;
        mListener = listener;
    }

    @Override
    public BCBaseMyWalletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is the header, 2 the footer and anything else a package row, matching
        // getItemViewType.
        if (viewType == 0) {
            View headerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_wallet_header, parent, false);
            return new BCMyWalletHeaderViewHolder(headerView);
        }
        if (viewType == 2) {
            View headerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_wallet_footer, parent, false);
            return new BCMyWalletFooterViewHolder(headerView);

        }

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_wallet, parent, false);
        return new BCMyWalletItemViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(BCBaseMyWalletViewHolder holder, int position) {
        final BCMyWalletViewModel model = mModelList.get(position);
        if (isPositionHeader(position)) {
            holder.updateItem(model);
        } else if (isPositionFooter(position)) {
            holder.updateItem(model);
            // The selection is searched at click time rather than bind time, so the current choice
            // is used.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        if (mModelList != null && mModelList.size() > 0) {
                            BCMyWalletViewModel selectedViewModel = null;
                            for (BCMyWalletViewModel item : mModelList) {
                                if (item.isSelected()) {
                                    selectedViewModel = item;
                                    break;
                                }
                            }
                            // selectedViewModel stays null if nothing is selected, and the
                            // listener decides how to handle that.
                            mListener.onBuyNowClick(selectedViewModel);
                        }
                    }
                }
            });
        } else {
            holder.updateItem(model);
            // The tag ties the row's view to the model it currently shows, which the click handler
            // reads back.
            holder.itemView.setTag(model);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateRadioButton((BCMyWalletViewModel) view.getTag());
                }
            });
        }
    }

    private void updateRadioButton(BCMyWalletViewModel viewModel) {
        for (BCMyWalletViewModel item : mModelList) {
            item.setSelected(false);
        }
        // Every item was just cleared, so this always ends selected; tapping the chosen row again
        // keeps it selected rather than deselecting it.
        viewModel.setSelected(!viewModel.isSelected());
        // the footer shows the chosen package
        for (BCMyWalletViewModel item : mModelList) {
            if (item.getViewType() == 2) {
                // The footer is found here by its model's viewType, not by its position.
                item.setNumberOfCoin(viewModel.getNumberOfCoin());
                item.setPrice(viewModel.getPrice());
            }
        }
        // A full refresh redraws every radio state and the footer text.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mModelList != null ? mModelList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With five rows, position 0 is the header, 4 the footer, and 1 to 3 are packages.
        if (isPositionHeader(position))
            return 0;
        if (isPositionFooter(position))
            return 2;

        return 1;
    }

    private boolean isPositionFooter(int position) {
        return position == getItemCount() - 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }


    public interface OnMyWalletAdapterListener {
        void onBuyNowClick(BCMyWalletViewModel model);
    }

}
