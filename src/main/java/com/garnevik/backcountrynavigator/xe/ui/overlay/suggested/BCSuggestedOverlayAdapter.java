/*
 * Shows suggested overlays in a list, binding each row's name, description and image, with the
 * right-hand icon hidden. Tapping a row passes that overlay to the listener's onDownloadClicked,
 * which starts the purchase flow.
 */
package com.garnevik.backcountrynavigator.xe.ui.overlay.suggested;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.ui.overlay.BCBaseOverlayAdapter;
import com.garnevik.backcountrynavigator.xe.ui.overlay.OverlayViewHoder;

import java.util.List;

public class BCSuggestedOverlayAdapter extends BCBaseOverlayAdapter {
  private OnOverlayItemClicked mListener;

  /**
   * The listener goes to the base class and is also kept here, because binding sets each row's
   * click handler from it.
   */
  public BCSuggestedOverlayAdapter(Context context, List<BCOverlay> overlays, OnOverlayItemClicked onOverlayItemClicked) {
    super(context, overlays, onOverlayItemClicked);
    this.mListener = onOverlayItemClicked;
  }

  @Override
  public void onBindViewHolder(OverlayViewHoder holder, int position) {
    final BCOverlay overlayInfo = mDataSource.get(position);
    holder.overlayName.setText(overlayInfo.getName());
    holder.overlayContent.setText(overlayInfo.getDesc());
    holder.rightIcon.setVisibility(View.GONE);
    holder.container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mListener.onDownloadClicked(overlayInfo);
      }
    });
    // Glide loads the overlay image into the row icon, centre-cropped to fill it.
    Glide.with(mContext)
        .load(overlayInfo.getImageUrl())
        .apply(new RequestOptions().centerCrop())
        .into(holder.overlayIcon);
  }
}
