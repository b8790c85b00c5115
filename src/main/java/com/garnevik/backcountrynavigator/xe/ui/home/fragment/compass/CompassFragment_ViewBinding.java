/*
 * Copies four views from the inflated layout into the fragment's fields when constructed, and
 * nulls them again on unbind, which may run only once.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment.compass;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.share.SquareImageView;

public class CompassFragment_ViewBinding implements Unbinder {
    private CompassFragment target;

    public CompassFragment_ViewBinding(CompassFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view has another type, so the
        // layout must hold all four views.
        target.redArrow = Utils.findRequiredViewAsType(source, R.id.sensor_compass_redarrow, "field 'redArrow'", SquareImageView.class);
        target.needle = Utils.findRequiredViewAsType(source, R.id.sensor_compass_needle, "field 'needle'", SquareImageView.class);
        target.dial = Utils.findRequiredViewAsType(source, R.id.sensor_compass_dial, "field 'dial'", SquareImageView.class);
        target.compassContainer = Utils.findRequiredViewAsType(source, R.id.sensor_compass, "field 'compassContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        CompassFragment target = this.target;
        // The target reference is cleared on the first call, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.redArrow = null;
        target.needle = null;
        target.dial = null;
        target.compassContainer = null;
    }
}
