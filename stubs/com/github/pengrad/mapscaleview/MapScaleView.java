// Stand-in for pengrad's com.github.pengrad.mapscaleview.MapScaleView (not served): the map's scale bar,
// a view that layouts can hold.
package com.github.pengrad.mapscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapScaleView extends View {
    public MapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
