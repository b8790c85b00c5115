/*
 * Binds a list of shape records to rows that show a name, type-and-distance text, a tinted icon,
 * and either an overflow menu button or a selection checkbox. Selection is kept as flags on the
 * shared records. A long press or a checkbox toggle sets a flag, tells OnMenuConfigurationChanged
 * whether any record is still selected, then rebinds every row. While any flag is set, all rows
 * show checkboxes instead of menu buttons. Row taps and popup menu picks go to OnShapeItemClicked
 * with the record, and the popup hides actions that do not fit the record's geometry type.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.utils.WaypointIconHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCShapeInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.ShapeType;
import com.garnevik.backcountrynavigator.xe.share.GlideApp;
import com.garnevik.backcountrynavigator.xe.ui.trips.list.ShapeListActivity;
import com.garnevik.backcountrynavigator.xe.ui.trips.viewHolder.ShapeItemViewHolder;

import java.util.List;
import java.util.Locale;

public class ShapeItemRecyclerViewAdapter extends RecyclerView.Adapter<ShapeItemViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Held by reference and not copied, so selection flags written here change the caller's
     * records directly.
     */
    private List<BCShapeInfo> mDataSource;
    private final ShapeListActivity mParentActivity;
    private OnShapeItemClicked mListener; //Click Listener
    private OnMenuConfigurationChanged mOnMenuConfigurationChanged;

    public ShapeItemRecyclerViewAdapter(ShapeListActivity parentActivity, Context context, List<BCShapeInfo> shapeInfoList, boolean twoPane, OnShapeItemClicked onItemClicked, OnMenuConfigurationChanged onMenuConfigurationChanged) {
        mContext = context;
        mDataSource = shapeInfoList;
        mParentActivity = parentActivity;
        mListener = onItemClicked;
        mOnMenuConfigurationChanged = onMenuConfigurationChanged;
    }


    @NonNull
    @Override
    public ShapeItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shape_list_content, parent, false);
        return new ShapeItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShapeItemViewHolder holder, int position) {

        final BCShapeInfo info = mDataSource.get(position);
        // Computed over the whole list on every bind, so one selected record flips every row. For
        // example, with one of five records selected, all five rows hide the menu button and show
        // a checkbox.
        final boolean showMenu = !BCShapeInfo.haveSelectedItem(mDataSource);

        holder.mMenuButton.setVisibility(showMenu ? View.VISIBLE : View.GONE);
        holder.mCheckBox.setVisibility(showMenu ? View.GONE : View.VISIBLE);
        // A recycled holder still carries the listener from its previous bind when this setChecked
        // runs. The isPressed check inside that listener keeps this programmatic change from
        // writing a selection flag.
        holder.mCheckBox.setChecked(info.isSelected());
        holder.mIdView.setText(mDataSource.get(position).getContent());
        holder.mContentView.setText(mDataSource.get(position).getTypeAndDistance());
        // The row's selected state is the inverse of isOpenDetail, while the grey background marks
        // the record whose detail is open.
        holder.mTripItem.setSelected(!info.isOpenDetail());  //color change on selection
        holder.mTripItem.setBackgroundColor(info.isOpenDetail() ? mContext.getResources().getColor(R.color.grey) : Color.TRANSPARENT);

        // The record travels in the tag, so the one shared onClick can recover the tapped record
        // without looking up a position.
        holder.itemView.setTag(mDataSource.get(position));
        holder.itemView.setOnClickListener(this);

        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) { //react only to user presses
                    // Uses the holder's current adapter position rather than the captured bind
                    // position, which can be out of date after rows move.
                    mDataSource.get(holder.getAdapterPosition()).setSelected(isChecked);
                    boolean haveSelectedItem = BCShapeInfo.haveSelectedItem(mDataSource);
                    mOnMenuConfigurationChanged.onConfigurationBarChanged(haveSelectedItem);
                    // Every row is rebound because the menu-or-checkbox choice depends on the
                    // whole list. Unchecking the last selected record turns all rows back to menu
                    // buttons.
                    notifyDataSetChanged();
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press enters selection mode by selecting this row. The bar is then told
                // whether any row is selected. The press is consumed, so no row click follows.
                mDataSource.get(holder.getAdapterPosition()).setSelected(true);
                mOnMenuConfigurationChanged.onConfigurationBarChanged(BCShapeInfo.haveSelectedItem(mDataSource));
                notifyDataSetChanged();
                return true;
            }
        });

        // The type string must match a ShapeType constant name ignoring case, whatever the
        // device's language. Any other value makes valueOf throw IllegalArgumentException.
        final ShapeType type = ShapeType.valueOf(mDataSource.get(position).getType().toUpperCase(Locale.ROOT));

        switch (type) {
            case POINT:
                // Point icons are SVG assets loaded asynchronously by Glide as PictureDrawable.
                // The helper maps the record's symbol name to a file name inside the
                // newiconwaypoints asset folder.
                final String svgFormattedIcon = WaypointIconHelper.getInstance().getSVGFormattedIcon(info.getSymbolName());
                int size = mContext.getResources().getDimensionPixelSize(R.dimen.svg_add_waypoint_default_size);
                Uri uri = Uri.parse(String.format("%s%s", "file:///android_asset/newiconwaypoints/", svgFormattedIcon));
                GlideApp
                        .with(mContext)
                        .as(PictureDrawable.class)
                        .load(uri)
                        .override(size) // -  resizing, GlideApp doesn't know an image size, if it not scalable
                        .centerCrop()  //- scaling to fill the view
                        .into(holder.mIconView);
                break;

            case POLYGON:
                holder.mIconView.setImageResource(R.drawable.ic_polygon);
                break;

            case POLYLINE:
                holder.mIconView.setImageResource(R.drawable.ic_polyline);
                break;

            case MULTIPOINT:
                holder.mIconView.setImageResource(R.drawable.ic_multipoint);
                break;
        }

        // The tint is set on the ImageView rather than on one drawable. It therefore also colours
        // a point icon that Glide delivers after this line, and every type shows in the record's
        // colour.
        ImageViewCompat.setImageTintList(holder.mIconView, ColorStateList.valueOf(mDataSource.get(position).getColor()));

        holder.mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind-time position is passed, so the popup acts on the record that was at
                // this index when the row was bound.
                showPopupMenu(holder, position);
            }
        });

    }

    /**
     * Swaps the list reference and rebinds every row without diffing. Later selection changes
     * write into the new list.
     */
    public void setDataSource(List<BCShapeInfo> dataSource) {
        mDataSource = dataSource;
        notifyDataSetChanged();
    }

    /**
     * Goto and symbol show only for points, follow only for polylines, and colour for every type
     * except points. Center, delete and details keep the visibility set in the menu resource.
     */
    private void showPopupMenu(ShapeItemViewHolder viewHolder, int index) {
        PopupMenu popupMenu = new PopupMenu(mParentActivity, viewHolder.mMenuButton, Gravity.LEFT);
        popupMenu.inflate(R.menu.shape_item_menu);

        final BCShapeInfo shapeInfo = mDataSource.get(index);

        popupMenu.getMenu().findItem(R.id.action_goto).setVisible(shapeInfo.isPointType());
        popupMenu.getMenu().findItem(R.id.action_follow).setVisible(shapeInfo.isPolylineType());
        popupMenu.getMenu().findItem(R.id.action_color).setVisible(!shapeInfo.isPointType());
        popupMenu.getMenu().findItem(R.id.action_symbol).setVisible(shapeInfo.isPointType());

        popupMenu.setOnMenuItemClickListener(generateOnMenuItemClickOnPopup(index, shapeInfo, viewHolder));

        // The menu is shown through MenuPopupHelper so that icons can be forced visible. Item
        // clicks still reach the listener attached to the PopupMenu, because that listener is tied
        // to the same MenuBuilder; the cast relies on this.
        MenuPopupHelper menuHelper = new MenuPopupHelper(mContext, (MenuBuilder) popupMenu.getMenu(), viewHolder.mMenuButton);
        menuHelper.setForceShowIcon(true);
        menuHelper.show();
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    /**
     * Maps each menu id to one listener call with the captured record. Details goes to
     * onItemClick, the same call as a plain row tap. Unknown ids do nothing, and true is returned
     * either way, so every pick counts as handled.
     */
    private PopupMenu.OnMenuItemClickListener generateOnMenuItemClickOnPopup(int index, final BCShapeInfo shapeInfo, final ShapeItemViewHolder viewHolder) {
        return new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_goto:
                        mListener.onClickGoto(shapeInfo);
                        break;
                    case R.id.action_symbol:
                        mListener.onClickSymbol(shapeInfo);
                        break;
                    case R.id.action_color:
                        mListener.onClickColor(shapeInfo);
                        break;
                    case R.id.action_follow:
                        mListener.onClickFollow(shapeInfo);
                        break;
                    case R.id.action_center:
                        mListener.onClickCenter(shapeInfo);
                        break;
                    case R.id.action_delete:
                        mListener.onClickDelete(shapeInfo);
                        break;
                    case R.id.action_details:
                        mListener.onItemClick(shapeInfo);
                        break;
                    default:
                        break;
                }
                return true;
            }
        };
    }

    /**
     * Shared by all rows. The record comes from the tag that onBindViewHolder set.
     */
    @Override
    public void onClick(View v) {
        mListener.onItemClick((BCShapeInfo) v.getTag());
    }

    public interface OnShapeItemClicked {
        void onClickGoto(BCShapeInfo shapeInfo);

        void onClickSymbol(BCShapeInfo shapeInfo);

        void onClickColor(BCShapeInfo shapeInfo);

        void onClickFollow(BCShapeInfo shapeInfo);

        void onClickCenter(BCShapeInfo shapeInfo);

        void onClickDelete(BCShapeInfo shapeInfo);

        void onItemClick(BCShapeInfo shapeInfo);
    }

    /**
     * Receives the result of haveSelectedItem over the whole list after each checkbox toggle or
     * long press.
     */
    public interface OnMenuConfigurationChanged {
        void onConfigurationBarChanged(boolean haveSelectedItem);
    }

}
