// Stand-in for thoughtbot expandablerecyclerview's ExpandableRecyclerViewAdapter (the served 1.0 is built
// on the old support library): a RecyclerView adapter over androidx showing groups whose children appear
// below them while they are open.
package com.thoughtbot.expandablerecyclerview;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableList;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String EXPAND_STATE_MAP = "expandable_recyclerview_adapter_expand_state_map";
    private static final int GROUP = 1;
    private static final int CHILD = 2;

    protected ExpandableList expandableList;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        expandableList = new ExpandableList(groups);
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    @Override
    public int getItemViewType(int position) {
        return expandableList.unflatten(position)[1] < 0 ? GROUP : CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than CHILD builds a group holder here, while the library throws
        // IllegalArgumentException for an unknown type.
        if (viewType == CHILD) return onCreateChildViewHolder(parent, viewType);
        GVH holder = onCreateGroupViewHolder(parent, viewType);
        holder.setOnGroupClickListener(this::toggleGroup);
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = expandableList.unflatten(position);
        ExpandableGroup group = expandableList.groups.get(at[0]);
        if (at[1] >= 0) {
            onBindChildViewHolder((CVH) holder, position, group, at[1]);
            return;
        }
        GVH groupHolder = (GVH) holder;
        onBindGroupViewHolder(groupHolder, position, group);
        if (expandableList.expanded[at[0]]) groupHolder.expand();
        else groupHolder.collapse();
    }

    @Override
    public int getItemCount() {
        return expandableList.getVisibleItemCount();
    }

    /** Opens the group at a flat row, or closes it if open; answers whether it is open now. */
    public boolean toggleGroup(int flatPosition) {
        int index = expandableList.unflatten(flatPosition)[0];
        int groupRow = expandableList.flatPositionOf(index);
        int children = expandableList.groups.get(index).getItemCount();
        boolean open = !expandableList.expanded[index];
        expandableList.expanded[index] = open;
        if (children > 0) {
            if (open) notifyItemRangeInserted(groupRow + 1, children);
            else notifyItemRangeRemoved(groupRow + 1, children);
        }
        // This gives the state after the toggle, while the library's toggleGroup gives whether the
        // group was open before it.
        return open;
    }

    public List<? extends ExpandableGroup> getGroups() {
        return expandableList.groups;
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBooleanArray(EXPAND_STATE_MAP, expandableList.expanded);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        boolean[] expanded = savedInstanceState == null ? null : savedInstanceState.getBooleanArray(EXPAND_STATE_MAP);
        // A saved array whose length differs from the group list is ignored here, while the
        // library restores whatever array the key holds.
        if (expanded == null || expanded.length != expandableList.groups.size()) return;
        expandableList.expanded = expanded;
        notifyDataSetChanged();
    }
}
