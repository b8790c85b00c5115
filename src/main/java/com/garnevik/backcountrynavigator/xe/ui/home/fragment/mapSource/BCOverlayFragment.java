/*
 * Lists the current user's pinned overlays, each expandable to its layers, and lets the user
 * toggle whether a layer is shown. onActivityCreated loads overlays and their layers through the
 * database helpers into group view models. It then builds the adapter and expands the first group
 * if that group has layers. A toggle from the adapter updates the matching view model, saves the
 * layer and asks the optional BCOverlayFragmentListener to navigate to it. ButterKnife binds the
 * views in onCreateView and releases them in onDestroyView.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment.mapSource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCLayer;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCLayerDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlayDBHelper;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.Logger;

import java.util.ArrayList;
import java.util.List;

public class BCOverlayFragment extends Fragment {
    static final String TAG = BCOverlayFragment.class.getSimpleName();
    Unbinder mUnbinder;
    /**
     * The same list object is handed to the adapter, so the in-place edits in updateList are what
     * notifyDataSetChanged redraws.
     */
    List<BCOverlayGroupViewModel> mModelList;
    BCOverlayExpandableAdapter mAdapter;
    BCOverlayFragmentListener mListener;
    @BindView(R.id.rcv_overlay)
    RecyclerView mOverlayRcv;


    public BCOverlayFragment(){
    }

    /**
     * May be set at any time; with no listener a toggle is still applied and saved, and only the
     * navigation step is skipped.
     */
    public void setListener(BCOverlayFragmentListener listener){
        this.mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overlays, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mOverlayRcv is already bound by ButterKnife here.
        mModelList = prepareData();
        mAdapter = new BCOverlayExpandableAdapter(mModelList, new BCOverlayExpandableAdapter.OnOverlayItemListener() {
            @Override
            public void onItemClicked(BCLayer layer) {
                // Updates the view model before the save, so the redraw shows the new checkbox
                // state even though the adapter only passed a copy.
                updateList(layer);
                // Save  to DB
                BCDatabaseHelper.save(layer);
                if (mListener != null) mListener.navigateToPinnedLayer(layer);
            }
        });
        mOverlayRcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mOverlayRcv.setAdapter(mAdapter);
        expandFirstItemIfPossible(mModelList, mAdapter);
    }

    private void updateList(BCLayer layer) {
        // Ids are matched ignoring case. The break leaves only the inner loop, so a layer id that
        // appears in several groups is updated in each of them.
        for (BCOverlayGroupViewModel groupViewModel : mModelList) {
            for (BCLayerItemViewModel viewModel: groupViewModel.getItems()) {
                if (viewModel.getId().equalsIgnoreCase(layer.getId())){
                    viewModel.setShowedChecked(layer.isShowedChecked());
                    break;
                }
            }
        }
        // Redraws every row, not only the changed one.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Expands group 0 only when it has at least one layer. For example, an empty first group
     * leaves all groups collapsed even when later groups have layers. Any exception from
     * toggleGroup is logged and not rethrown.
     */
    private void expandFirstItemIfPossible(List<BCOverlayGroupViewModel> modelList, BCOverlayExpandableAdapter adapter) {
        try{
            if (modelList!=null && modelList.size()>0){
                if (modelList.get(0).getItems()!=null && modelList.get(0).getItems().size()>0)
                    adapter.toggleGroup(0);
            }
        }catch (Exception e) {
            Logger.u(TAG, "Handled exception", e);
        }
    }

    /**
     * Builds one group per pinned overlay, in the order the helper returns them, titled with the
     * overlay name. Overlays without layers still appear as empty groups.
     */
    private List<BCOverlayGroupViewModel> prepareData() {
        List<BCOverlayGroupViewModel> results = new ArrayList<>();
        String currentUsername = BCUtils.getCurrentUsername();
        List<BCOverlay> overlays = BCOverlayDBHelper.getPinnedOverlays(currentUsername);
        for (BCOverlay overlay : overlays) {
            BCOverlayGroupViewModel groupData = new BCOverlayGroupViewModel(overlay.getName(), new ArrayList<>());
            results.add(groupData);
            final List<BCLayer> layers = BCLayerDBHelper.getLayers(currentUsername, overlay.getId());
            if (layers.size()>0){
                for (BCLayer layer : layers) {
                    groupData.getItems().add(BCLayerItemViewModel.fromLayer(layer));
                }
            }
        }

        return results;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife binding for this view; a second unbind on the same binding throws
        // IllegalStateException.
        mUnbinder.unbind();
    }

    /**
     * Implemented by the host to move to a layer after its shown state has changed and been saved.
     */
    public interface BCOverlayFragmentListener {
        void navigateToPinnedLayer(BCLayer layer);
    }
}
