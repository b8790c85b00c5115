/*
 * Finds the activity's pager, toolbar, search box and autocomplete list by id and stores them in
 * its fields. unbind later clears all four and may be called only once.
 */
package com.garnevik.backcountrynavigator.xe.ui.overlay;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.custom.CustomViewPager;

public class BCOverlayActivity_ViewBinding implements Unbinder {
    private BCOverlayActivity target;

    @UiThread
    public BCOverlayActivity_ViewBinding(BCOverlayActivity target, View source) {
        this.target = target;

        // Each call throws if the layout has no view with that id or the view is not of the given
        // class, so the activity layout must contain all four.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", CustomViewPager.class);
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.map_source_toolbar, "field 'mToolBar'", Toolbar.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
        target.autoCompleteView = Utils.findRequiredViewAsType(source, R.id.auto_complete_view, "field 'autoCompleteView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BCOverlayActivity target = this.target;
        // Setting target to null first makes any later unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.mToolBar = null;
        target.searchView = null;
        target.autoCompleteView = null;
    }
}
