/*
 * Base fragment for one overlay tab: it inflates a shared layout, lets a subclass build the
 * adapter and attaches that adapter to a vertical list. It also receives the adapter's row
 * callbacks, which are all empty in this class, and forwards progress dialog calls to its host
 * activity.
 */
package com.garnevik.backcountrynavigator.xe.ui.overlay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;

import java.util.List;

public class BCBaseOverlayFragment extends Fragment implements BCBaseOverlayAdapter.OnOverlayItemClicked {

    protected List<BCOverlay> mDataSource;

    protected RecyclerView recyclerView;

    protected BCBaseOverlayAdapter overlayAdapter;

    public BCBaseOverlayFragment() {
    }

    /**
     * Hook for subclasses to assign overlayAdapter; it runs during onCreateView, before the
     * adapter is set on the list.
     */
    protected void setupAdapter() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_overlay, container, false);
        // Called before setAdapter; if it leaves overlayAdapter null, the list gets no adapter and
        // shows nothing.
        setupAdapter();
        CoordinatorLayout rootLayout = rootView.findViewById(R.id.overlay_fragment_root);
        recyclerView = rootView.findViewById(R.id.recycler_dataSource);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(overlayAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The four click callbacks do nothing in this class.
     */
    @Override
    public void onDownloadClicked(BCOverlay overlay) {

    }

    @Override
    public void onPinClicked(BCOverlay overlay) {

    }

    @Override
    public void onDeleteClicked(BCOverlay overlay) {

    }

    @Override
    public void onUnpinClicked(BCOverlay overlay) {

    }

    /**
     * Both progress helpers require the fragment to be attached to a BCBaseActivity; otherwise the
     * cast fails or getActivity returns null.
     */
    protected void dismissProgress() {
        ((BCBaseActivity) getActivity()).dismissProgress();
    }

    protected void showProgress(String message) {
        ((BCBaseActivity) getActivity()).showProgress(message);
    }
}
