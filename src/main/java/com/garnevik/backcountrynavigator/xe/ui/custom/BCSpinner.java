/*
 * Both setSelection overloads delegate to AppCompatSpinner and then call the
 * OnItemSelectedListener directly, passing the current selected view and item id.
 */
package com.garnevik.backcountrynavigator.xe.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that notifies its listener even when the already selected item is selected again.
 */
public class BCSpinner extends AppCompatSpinner {

    public BCSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        // The check runs after super, so it compares against the position the spinner now holds;
        // with no listener set, nothing extra happens.
        if (position == this.getSelectedItemPosition() && this.getOnItemSelectedListener() != null) {
            this.getOnItemSelectedListener().onItemSelected(this,
                    this.getSelectedView(), position, this.getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        super.setSelection(position, animate);
        // The same post-selection notification, for the animated overload.
        if (position == this.getSelectedItemPosition() && this.getOnItemSelectedListener() != null) {
            this.getOnItemSelectedListener().onItemSelected(this,
                    this.getSelectedView(), position, this.getSelectedItemId());
        }

    }
}
