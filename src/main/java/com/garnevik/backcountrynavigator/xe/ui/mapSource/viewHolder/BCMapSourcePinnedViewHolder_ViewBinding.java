/*
 * Resolves the pinned map source row's radio button, text view and layout by id into the holder's
 * fields. On unbind it sets all three back to null, and unbind works only once per binding.
 */
package com.garnevik.backcountrynavigator.xe.ui.mapSource.viewHolder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCMapSourcePinnedViewHolder_ViewBinding implements Unbinder {
    private BCMapSourcePinnedViewHolder target;

    @UiThread
    public BCMapSourcePinnedViewHolder_ViewBinding(BCMapSourcePinnedViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the inflated row or the view found is not
        // of the requested class, and the message names the field.
        target.radioButton = Utils.findRequiredViewAsType(source, R.id.map_source_pinned_radio_button, "field 'radioButton'", RadioButton.class);
        target.mapSourcePinnedTextView = Utils.findRequiredViewAsType(source, R.id.map_source_pinned_tv, "field 'mapSourcePinnedTextView'", TextView.class);
        target.mapPinnedLayout = Utils.findRequiredViewAsType(source, R.id.map_source_item_pinned, "field 'mapPinnedLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BCMapSourcePinnedViewHolder target = this.target;
        // A repeated unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.radioButton = null;
        target.mapSourcePinnedTextView = null;
        target.mapPinnedLayout = null;
    }
}
