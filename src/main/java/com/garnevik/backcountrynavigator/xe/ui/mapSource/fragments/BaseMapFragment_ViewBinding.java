/*
 * ButterKnife binding for BaseMapFragment: the constructor finds rv_map_sources in the inflated
 * view and stores it in the fragment. unbind clears that field and the target, so a second call
 * throws IllegalStateException.
 */
package com.garnevik.backcountrynavigator.xe.ui.mapSource.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

/**
 * Sets and clears the list view of BaseMapFragment. Each instance can be unbound once only.
 */
public class BaseMapFragment_ViewBinding implements Unbinder {
    private BaseMapFragment target;

    @UiThread
    public BaseMapFragment_ViewBinding(BaseMapFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the view is missing or of the wrong type, naming the
        // field in its message.
        target.mMapSourceRcv = Utils.findRequiredViewAsType(source, R.id.rv_map_sources, "field 'mMapSourceRcv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseMapFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mMapSourceRcv = null;
    }
}
