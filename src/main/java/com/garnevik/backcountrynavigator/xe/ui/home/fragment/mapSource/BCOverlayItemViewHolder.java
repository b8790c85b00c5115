/*
 * Holds the name label, checkbox and clickable row of one layer row. The adapter binds the row
 * data and attaches listeners to the public checkbox and row view.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment.mapSource;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garnevik.backcountrynavigator.xe.R;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

public class BCOverlayItemViewHolder extends ChildViewHolder {
    public TextView nameTextView;
    public CheckBox checkBox;
    public View clickableView;

    public BCOverlayItemViewHolder(View itemView) {
        super(itemView);
        nameTextView = itemView.findViewById(R.id.tv_name);
        checkBox = itemView.findViewById(R.id.chb_select);
        clickableView = itemView.findViewById(R.id.ln_item_view);
    }

    /**
     * Sets only the text and checkbox state; the adapter attaches the listeners after this call.
     */
    public void bindData(BCLayerItemViewModel layerItemViewModel) {
        nameTextView.setText(layerItemViewModel.getName());
        checkBox.setChecked(layerItemViewModel.isShowedChecked());
    }
}
