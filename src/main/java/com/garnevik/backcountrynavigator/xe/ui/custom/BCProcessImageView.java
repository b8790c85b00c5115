package com.garnevik.backcountrynavigator.xe.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.garnevik.backcountrynavigator.xe.R;

/**
 * An image with a progress spinner over it, shown while the image loads.
 */
public class BCProcessImageView extends FrameLayout {

    View rootView;
    public ImageView mImageView;
    ProgressBar mProgressBar;

    public BCProcessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_process_image, this, true);
        ButterKnife.bind(this);
    }
}
