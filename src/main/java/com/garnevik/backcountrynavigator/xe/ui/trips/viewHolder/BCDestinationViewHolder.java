/*
 * Holds one destination row's layout and name views for a RecyclerView, filled by ButterKnife
 * through BCDestinationViewHolder_ViewBinding when the holder is constructed.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips.viewHolder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class BCDestinationViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.destinationLayout)
        public RelativeLayout destinationLayout;

        @BindView(R.id.destinationName)
        public TextView destinationName;


        /**
         * itemView must contain both bound ids, since ButterKnife's required lookup throws when a
         * view is missing.
         */
        public BCDestinationViewHolder(final View itemView) {
            super(itemView);

            // ButterKnife Binding to itemView attributes.
            ButterKnife.bind(this, itemView);
        }

}
