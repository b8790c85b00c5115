/*
 * Binds downloaded overlays to rows and turns taps into a pin, unpin or delete menu.
 * onBindViewHolder fills the name, description and a Glide-loaded image, and wires both the dots
 * icon and the whole row to showPopupMenu. That method builds the menu from the overlay's pinned
 * flag, anchors it on the dots icon and routes the chosen item to the listener given at
 * construction, so the caller performs the actual action.
 */
package com.garnevik.backcountrynavigator.xe.ui.overlay.onDevice;

import android.content.Context;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.ui.overlay.BCBaseOverlayAdapter;
import com.garnevik.backcountrynavigator.xe.ui.overlay.OverlayViewHoder;

import java.util.List;

public class BCOnDeviceOverlayAdapter extends BCBaseOverlayAdapter {

    public BCOnDeviceOverlayAdapter(Context context, List<BCOverlay> dataSource, OnOverlayItemClicked listener) {
        super(context, dataSource, listener);
    }

    /**
     * The position is captured when the row is bound, so both click handlers and the menu act on
     * whatever item sat at that index in mDataSource at bind time.
     */
    @Override public void onBindViewHolder(@NonNull final OverlayViewHoder holder, final int position) {
        final BCOverlay overlayInfo = mDataSource.get(position);
        holder.overlayName.setText(overlayInfo.getName());
        holder.overlayContent.setText(overlayInfo.getDesc());

        // Visibility and image are set on every bind, so a recycled holder always shows the dots
        // menu icon.
        holder.rightIcon.setVisibility(View.VISIBLE);
        holder.rightIcon.setImageResource(R.drawable.ic_dots);
        holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showPopupMenu(holder, position);
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showPopupMenu(holder, position);
            }
        });

        // centerCrop fills the icon view and crops any overflow, whatever the image's aspect
        // ratio.
        Glide.with(mContext)
            .load(overlayInfo.getImageUrl())
            .apply(new RequestOptions().centerCrop())
            .into(holder.overlayIcon);
    }

    private void showPopupMenu(OverlayViewHoder holder, final int position) {
        PopupMenu popupMenu = new PopupMenu(mContext, holder.rightIcon, Gravity.START);
        popupMenu.inflate(R.menu.menu_overlay_action);

        BCOverlay overlayInfo = mDataSource.get(position);
        // Exactly one of pin and unpin is shown: for a pinned overlay isPinned is true, so pin is
        // hidden and unpin is visible.
        popupMenu.getMenu().findItem(R.id.menu_overlay_pin).setVisible(!overlayInfo.isPinned());
        popupMenu.getMenu().findItem(R.id.menu_overlay_unpin).setVisible(overlayInfo.isPinned());

        renderMenu(popupMenu);
        popupMenu.setOnMenuItemClickListener(generateOnMenuItemClickOnPopup(position, overlayInfo, holder));

        // The menu is shown through MenuPopupHelper so that setForceShowIcon can display item
        // icons; the cast assumes getMenu returns a MenuBuilder.
        MenuPopupHelper menuHelper = new MenuPopupHelper(mContext, (MenuBuilder) popupMenu.getMenu(), holder.rightIcon);
        menuHelper.setForceShowIcon(true);
        menuHelper.show();
    }

    private void renderMenu(PopupMenu popupMenu) {
        String deleteTitle = mContext.getString(R.string.item_trip_action_delete);
        popupMenu.getMenu().findItem(R.id.menu_overlay_delete).setTitle(deleteTitle);
    }

    private PopupMenu.OnMenuItemClickListener generateOnMenuItemClickOnPopup(
        final int position, final BCOverlay overlayInfo, final OverlayViewHoder holder) {
        return new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each branch only forwards the overlay to the listener and does nothing when no
                // listener was given; returning true marks the click as handled for any item id.
                switch (item.getItemId()) {
                    case R.id.menu_overlay_delete:
                        if (mListener != null) {
                            mListener.onDeleteClicked(overlayInfo);
                        }
                        break;
                    case R.id.menu_overlay_pin:
                        if (mListener != null) {
                            mListener.onPinClicked(overlayInfo);
                        }
                        break;
                    case R.id.menu_overlay_unpin:
                        if (mListener != null) {
                            mListener.onUnpinClicked(overlayInfo);
                        }
                        break;
                }

                return true;
            }
        };
    }
}
