/*
 * Connects MiniCompassView's three view fields to the children of the inflated layout and releases
 * them again; ButterKnife.bind in initView creates this binding.
 */
package com.garnevik.backcountrynavigator.xe.share;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class MiniCompassView_ViewBinding implements Unbinder {
    private MiniCompassView target;

    public MiniCompassView_ViewBinding(MiniCompassView target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException when the id is missing or its view has another
        // type, so the layout must contain all three views.
        target.mCompassNeedle = Utils.findRequiredViewAsType(source, R.id.compass_needle, "field 'mCompassNeedle'", SquareImageView.class);
        target.mCompassRing = Utils.findRequiredViewAsType(source, R.id.compass_ring, "field 'mCompassRing'", SquareImageView.class);
        target.compassContainer = Utils.findRequiredViewAsType(source, R.id.compass_container, "field 'compassContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MiniCompassView target = this.target;
        // A second unbind fails here, because the first one already set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCompassNeedle = null;
        target.mCompassRing = null;
        target.compassContainer = null;
    }
}
