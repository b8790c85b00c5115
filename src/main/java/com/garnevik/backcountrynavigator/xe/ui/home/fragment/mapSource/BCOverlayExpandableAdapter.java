/*
 * Shows pinned overlays as expandable groups whose children are layer rows with a checkbox. Each
 * child is bound from a BCLayerItemViewModel. A checkbox toggle or a row tap converts that model
 * with toLayer, sets the new shown flag on the copy and hands the copy to OnOverlayItemListener.
 * The adapter does not write the flag back to the view model, so the listener's owner has to
 * update its list and refresh.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment.mapSource;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCLayer;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class BCOverlayExpandableAdapter extends ExpandableRecyclerViewAdapter<BCOverlayGroupViewHolder, BCOverlayItemViewHolder> {
    OnOverlayItemListener mListener;

    public BCOverlayExpandableAdapter(List<BCOverlayGroupViewModel> groups, OnOverlayItemListener listener) {
        super(groups);
        this.mListener = listener;
    }

    /**
     * If the library's visible count throws, the exception is printed and the list reports 0 rows.
     */
    @Override
    public int getItemCount() {
        try {
            return expandableList.getVisibleItemCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public BCOverlayGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_overlay, parent, false);
        return new BCOverlayGroupViewHolder(view);
    }

    @Override
    public BCOverlayItemViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pinned_overlay, parent, false);
        return new BCOverlayItemViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(BCOverlayItemViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // Children are cast to BCLayerItemViewModel, so every group passed to the constructor must
        // hold only that type, as BCOverlayGroupViewModel declares.
        final BCLayerItemViewModel layerViewModel = (BCLayerItemViewModel) group.getItems().get(childIndex);
        holder.bindData(layerViewModel);
        holder.checkBox.setTag(layerViewModel.getId());
        holder.checkBox.setChecked(layerViewModel.isShowedChecked());

        // Replaced on every bind, so a recycled holder reports the layer it currently shows and
        // not the one it showed before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The isPressed check ignores programmatic setChecked calls. For example, during a
                // rebind the old listener is still attached when setChecked runs, and this check
                // keeps it silent, so only a touch on the checkbox reports a change.
                if (compoundButton.isPressed()) {
                    if (mListener != null) {
                        final BCLayer layer = BCLayerItemViewModel.toLayer(layerViewModel);
                        layer.setShowedChecked(isChecked);
                        mListener.onItemClicked(layer);
                    }
                }
            }
        });

        //handle item click
        holder.clickableView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reacts only while the row view is in the pressed state.
                if (view.isPressed()) {
                    // The checkbox is flipped first, so the flag read back on the next lines is
                    // the state after the tap, e.g. unchecked becomes checked and the layer is
                    // sent with shown set to true.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    if (mListener != null) {
                        final BCLayer layer = BCLayerItemViewModel.toLayer(layerViewModel);
                        layer.setShowedChecked(holder.checkBox.isChecked());
                        mListener.onItemClicked(layer);
                    }
                }
            }
        });
    }

    @Override
    public void onBindGroupViewHolder(BCOverlayGroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setTitle(group);
    }

    /**
     * Receives a new BCLayer copy that carries the requested shown state; the stored view model is
     * not yet changed when this is called.
     */
    public interface OnOverlayItemListener {
        void onItemClicked(BCLayer layer);
    }

}
