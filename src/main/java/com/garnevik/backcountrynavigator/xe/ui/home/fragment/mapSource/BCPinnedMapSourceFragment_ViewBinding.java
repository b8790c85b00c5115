/*
 * Binds and releases BCPinnedMapSourceFragment's RecyclerView field for ButterKnife. The
 * constructor finds R.id.rcv_map_source_pinned in the given view and assigns it to the fragment.
 * unbind sets that field and the stored target to null. Because the target is cleared on the first
 * call, a second unbind throws IllegalStateException.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment.mapSource;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCPinnedMapSourceFragment_ViewBinding implements Unbinder {
    private BCPinnedMapSourceFragment target;

    @UiThread
    public BCPinnedMapSourceFragment_ViewBinding(BCPinnedMapSourceFragment target, View source) {
        this.target = target;

        target.mMapSourcePinnedRcv = Utils.findRequiredViewAsType(source, R.id.rcv_map_source_pinned, "field 'mMapSourcePinnedRcv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BCPinnedMapSourceFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMapSourcePinnedRcv = null;
    }
}
