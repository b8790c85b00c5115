/*
 * Connects eight views of a map source list row to the matching fields of BCMapSourceViewHolder:
 * name, action and favorite buttons, membership and logo images, tag, container and a size label.
 * The constructor resolves each id against the row view. unbind drops every reference and marks
 * the binding as used up.
 */
package com.garnevik.backcountrynavigator.xe.ui.mapSource.viewHolder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.custom.BCTextView;

public class BCMapSourceViewHolder_ViewBinding implements Unbinder {
    private BCMapSourceViewHolder target;

    @UiThread
    public BCMapSourceViewHolder_ViewBinding(BCMapSourceViewHolder target, View source) {
        this.target = target;

        // The quoted field names appear only in the exception text when a lookup fails; the id and
        // class arguments decide what is found and how it is cast.
        target.mapSourceName = Utils.findRequiredViewAsType(source, R.id.map_source_item_tv, "field 'mapSourceName'", BCTextView.class);
        target.mapSourceAction = Utils.findRequiredViewAsType(source, R.id.map_source_item_tv_action, "field 'mapSourceAction'", ImageButton.class);
        target.mapSourceFavorite = Utils.findRequiredViewAsType(source, R.id.map_source_item_tv_favorite, "field 'mapSourceFavorite'", ImageButton.class);
        target.mapSourceMembership = Utils.findRequiredViewAsType(source, R.id.map_source_membership_view, "field 'mapSourceMembership'", ImageView.class);
        target.mapSourceLogo = Utils.findRequiredViewAsType(source, R.id.map_source_item_logo, "field 'mapSourceLogo'", ImageView.class);
        target.mapSourceTag = Utils.findRequiredViewAsType(source, R.id.map_source_item_tv_tag, "field 'mapSourceTag'", TextView.class);
        target.itemMapSource = Utils.findRequiredViewAsType(source, R.id.item_map_source, "field 'itemMapSource'", LinearLayout.class);
        target.map_size = Utils.findRequiredViewAsType(source, R.id.map_size, "field 'map_size'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BCMapSourceViewHolder target = this.target;
        // Only the first unbind goes on past this check; after that target is null and the call
        // throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing each field lets the row's views be released even while the holder object itself
        // is still referenced.
        target.mapSourceName = null;
        target.mapSourceAction = null;
        target.mapSourceFavorite = null;
        target.mapSourceMembership = null;
        target.mapSourceLogo = null;
        target.mapSourceTag = null;
        target.itemMapSource = null;
        target.map_size = null;
    }
}
