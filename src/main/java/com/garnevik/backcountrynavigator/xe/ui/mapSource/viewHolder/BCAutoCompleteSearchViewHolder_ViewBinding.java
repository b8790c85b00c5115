/*
 * Looks up the two views of an autocomplete row by id and assigns them to the holder's fields. On
 * unbind it clears them again, so the holder stops referring to the row's views.
 */
package com.garnevik.backcountrynavigator.xe.ui.mapSource.viewHolder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.custom.BCTextView;

public class BCAutoCompleteSearchViewHolder_ViewBinding implements Unbinder {
    private BCAutoCompleteSearchViewHolder target;

    @UiThread
    public BCAutoCompleteSearchViewHolder_ViewBinding(BCAutoCompleteSearchViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the id is absent from the
        // row or the view found has a different type.
        target.autoCompleteSearchTv = Utils.findRequiredViewAsType(source, R.id.auto_complete_search_name_tv, "field 'autoCompleteSearchTv'", BCTextView.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.auto_complete_search_cl, "field 'layout'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BCAutoCompleteSearchViewHolder target = this.target;
        // target is set to null before the fields are cleared, so a second unbind call hits this
        // check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.autoCompleteSearchTv = null;
        target.layout = null;
    }
}
