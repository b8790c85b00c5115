/*
 * Shows purchased overlays as rows with a name, a description, an image loaded through Glide, and
 * a right-hand icon. The icon is hidden when the overlay is downloaded. It shows a pie progress
 * drawable while the row holds a live download, and otherwise a green download button. Clicking
 * that button hands the row's DownloadData, read back from the view tag, to the listener. Download
 * status events enter through update, which stores or clears the row's download and redraws only
 * that row. updateDataSource replaces the whole row set.
 */
package com.garnevik.backcountrynavigator.xe.ui.overlay.purchased;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.OverlayStatus;
import com.garnevik.backcountrynavigator.xe.share.PieProgressDrawable;
import com.garnevik.backcountrynavigator.xe.ui.overlay.OverlayViewHoder;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows stay in mDataSource order. Any row whose download is non-null and has not failed blocks
 * starting another download, so only one overlay downloads at a time.
 */
public final class BCDownloadItemAdapter extends RecyclerView.Adapter<OverlayViewHoder> {

	protected Context mContext;
	private final BCDownloadActionListener actionListener;
	private List<DownloadData> mDataSource = new ArrayList<>();

	/**
	 * The list is kept by reference, so updateDataSource later clears and refills the caller's own
	 * list object.
	 */
	BCDownloadItemAdapter(Context context, List<DownloadData> datasource,
						  BCDownloadActionListener actionListener) {
		this.actionListener = actionListener;
		this.mDataSource = datasource;
		this.mContext = context;
	}

	/**
	 * Refills the existing list in place and creates a new one only when the field is null, then
	 * redraws every row.
	 */
	public void updateDataSource(List<DownloadData> dataSource) {
		if (this.mDataSource != null) {
			this.mDataSource.clear();
		} else {
			this.mDataSource = new ArrayList<>();
		}
		this.mDataSource.addAll(dataSource);
		notifyDataSetChanged();
	}

	@Override
	public OverlayViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.overlay_item_view, parent, false);
		return new OverlayViewHoder(view);
	}

	@Override
	public void onBindViewHolder(final OverlayViewHoder holder, final int position) {
		final DownloadData item = mDataSource.get(position);
		// The click listener reads the item back from this tag rather than from the bound
		// position.
		holder.rightIcon.setTag(item);
		holder.overlayName.setText(item.overlay.getName());
		holder.overlayContent.setText(item.overlay.getDesc());
		Glide.with(mContext).load(item.overlay.getImageUrl())
				.apply(new RequestOptions().centerCrop())
				.into(holder.overlayIcon);

		// Reset on every bind because a recycled holder may still be INVISIBLE from a downloaded
		// row it showed before.
		holder.rightIcon.setVisibility(View.VISIBLE);

		if (item.overlay.getOverlayStatus() == OverlayStatus.DOWNLOADED) {
			holder.rightIcon.setVisibility(View.INVISIBLE);
		} else {

			// A FAILED download falls to the else branch, so the row shows the download button
			// again and can be started anew.
			if (item.download != null && item.download.getStatus() != Status.FAILED) {
				initPieProgress(holder);
				holder.rightIcon.setClickable(false);
				// The download's progress value is passed straight through as the drawable level.
				holder.pieProgressDrawable.setLevel(item.download.getProgress());
			} else {

				holder.rightIcon.setClickable(true);
				holder.rightIcon.setImageResource(R.drawable.ic_download_green);
				holder.rightIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {

						// Any row with a non-null download that has not failed counts as in
						// progress, until update clears it on cancel, remove or delete.
						boolean isDownloading = false;
						for (DownloadData row : mDataSource) {
							if (row.download != null && row.download.getStatus() != Status.FAILED) {
								isDownloading = true;
								break;
							}
						}

						if (!isDownloading) {
							// The tag holds the item most recently bound to this holder.
							final DownloadData downloadData = (DownloadData) v.getTag();

							// With no listener or no tag, the click does nothing and shows no
							// message.
							if (actionListener != null && downloadData != null) {
								actionListener.onStartDownload(downloadData);
							}
						} else {
							Toast.makeText(mContext, "There is an overlay in progress. Please wait...",
									Toast.LENGTH_LONG).show();
						}

					}
				});
			}

		}

	}

	/**
	 * Creates the drawable once per holder and reuses it on later binds. Setting resource 0
	 * removes the download icon before the pie is shown, and invalidate forces the redraw.
	 */
	private void initPieProgress(OverlayViewHoder holder) {
		if (holder.pieProgressDrawable == null) {
			holder.pieProgressDrawable = new PieProgressDrawable();
		}

		holder.rightIcon.setImageResource(0);
		holder.pieProgressDrawable.setBorderWidth(1, mContext.getResources().getDisplayMetrics());
		holder.pieProgressDrawable.setColor(ContextCompat.getColor(mContext, R.color.greenishBlue));
		holder.rightIcon.setImageDrawable(holder.pieProgressDrawable);
		holder.rightIcon.invalidate();
	}

	@Override
	public int getItemCount() {
		return mDataSource != null ? mDataSource.size() : 0;
	}

	public void update(BCOverlay overlay, Download download, long etaInMilliSeconds,
					   long downloadedBytesPerSecond) {
		for (int i = 0; i < mDataSource.size(); i++) {

			DownloadData downloadData = mDataSource.get(i);
			// Only the first row whose overlay id matches, ignoring case, is changed. If no row
			// matches, nothing is redrawn.
			if (downloadData.overlay.getId().equalsIgnoreCase(overlay.getId())) {
				switch (download.getStatus()) {
					// CANCELLED, REMOVED and DELETED all drop the download, so the row goes back
					// to the download button. Every other status, FAILED included, is stored. A
					// stored COMPLETED download keeps the pie visible until a reload builds fresh
					// rows whose overlay reports DOWNLOADED.
					case CANCELLED: {
						downloadData.download = null;
						notifyItemChanged(i);
						break;
					}
					case REMOVED:
					case DELETED:
						downloadData.download = null;
						notifyItemChanged(i);
						break;
					default: {
						downloadData.download = download;
						downloadData.eta = etaInMilliSeconds;
						downloadData.downloadedBytesPerSecond = downloadedBytesPerSecond;
						notifyItemChanged(i);
						break;
					}
				}
				break;
			}
		}
	}
}
