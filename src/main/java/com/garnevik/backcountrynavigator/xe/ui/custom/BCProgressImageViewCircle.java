/*
 * BCProcessImageView subclass adding only the two-argument constructor used when inflating from
 * XML.
 */
package com.garnevik.backcountrynavigator.xe.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

public class BCProgressImageViewCircle extends BCProcessImageView {

    public BCProgressImageViewCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
