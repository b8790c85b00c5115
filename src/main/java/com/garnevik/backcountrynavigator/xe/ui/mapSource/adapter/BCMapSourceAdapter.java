/*
 * Binds BCMap rows for the map-source lists and gates each map by membership tier. isAllowed ranks
 * tiers by their position in TIERS: Bronze below Silver below Gold. The same check decides whether
 * the membership mark is shown and which listener method a row tap calls. The adapter keeps the
 * caller's list object itself, so the caller changes that list's contents and then calls
 * notifyDataSetChanged.
 */
package com.garnevik.backcountrynavigator.xe.ui.mapSource.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.BCMembership;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.mapSource.viewHolder.BCMapSourceViewHolder;

import java.util.Arrays;
import java.util.List;

/**
 * Map-source rows: tapping a row picks the map, the star toggles it as a favourite. A map whose
 * membershipType is above the user's active tier is shown with the membership mark and is refused.
 */
public class BCMapSourceAdapter extends RecyclerView.Adapter<BCMapSourceViewHolder> {
    /**
     * The list order is the ranking, with index 0 the lowest; a map tier missing from this list
     * counts as no requirement.
     */
    private static final List<String> TIERS = Arrays.asList("Bronze", "Silver", "Gold");

    private final List<BCMap> mMaps;
    private final Context mContext;
    /**
     * Typed as Object and checked with instanceof at bind time; the taps are wired up only when it
     * implements OnMapSourceClicked.
     */
    private final Object mListener;
    /**
     * Only switches the size view's visibility; this adapter sets no text in it.
     */
    private final boolean mShowSize;

    /** The listener gets the taps when it is an OnMapSourceClicked. */
    public BCMapSourceAdapter(List<BCMap> maps, Context context, Object listener, boolean showSize) {
        mMaps = maps;
        mContext = context;
        mListener = listener;
        mShowSize = showSize;
    }

    /** Whether the signed-in user's active membership covers the map's membership type. */
    public static boolean isAllowed(BCMap map) {
        // Example: a "Silver" map needs index 1; an active "Gold" membership has index 2, which is
        // at least 1, so it is allowed; an active "Bronze" (0) is refused, and so is a membership
        // tier not in the list (-1).
        int needed = TIERS.indexOf(map.getMembershipType());
        // A map with an empty tier, or a tier not in TIERS such as "Platinum", is open to
        // everyone, even with no signed-in user.
        if (TextUtils.isEmpty(map.getMembershipType()) || needed < 0) return true;
        BCUser user = BCUtils.getCurrentUser();
        BCMembership membership = user == null ? null : user.getMemberShip();
        // A missing or inactive membership refuses every tiered map, including Bronze.
        if (membership == null || !membership.isActive()) return false;
        return TIERS.indexOf(membership.getMembershipType()) >= needed;
    }

    @NonNull
    @Override
    public BCMapSourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_map_source, parent, false);
        return new BCMapSourceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BCMapSourceViewHolder holder, int position) {
        final BCMap map = mMaps.get(position);
        holder.mapSourceName.setText(map.getMapName());
        holder.mapSourceTag.setText(map.getMapTag());
        // Evaluated at bind time, so the mark follows the current user each time the row is
        // rebound.
        holder.mapSourceMembership.setVisibility(isAllowed(map) ? View.GONE : View.VISIBLE);
        holder.mapSourceFavorite.setSelected(map.isFavoriteMap());
        holder.map_size.setVisibility(mShowSize ? View.VISIBLE : View.GONE);
        // Without an OnMapSourceClicked listener the row is only displayed, and no click listeners
        // are set here.
        if (!(mListener instanceof OnMapSourceClicked)) return;
        final OnMapSourceClicked listener = (OnMapSourceClicked) mListener;
        holder.itemMapSource.setOnClickListener(v -> {
            // Checked again at tap time, so a membership change since the row was bound is
            // honoured.
            if (isAllowed(map)) listener.onMapSourceSelected(map);
            else listener.onMembershipRequired(map);
        });
        holder.mapSourceFavorite.setOnClickListener(v -> listener.onFavoriteClicked(map));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return mMaps == null ? 0 : mMaps.size();
    }

    public interface OnMapSourceClicked {
        void onMapSourceSelected(BCMap map);

        void onFavoriteClicked(BCMap map);

        void onMembershipRequired(BCMap map);
    }
}
