// Stand-in for thoughtbot expandablerecyclerview's viewholders.GroupViewHolder (the served 1.0 is built
// on the old support library, and calls expand() on a tap that closes the group): a group's row, over
// androidx RecyclerView; a tap on it opens or closes the group, and expand() or collapse() then lets the
// row show its new state.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /** Toggles the group at a flat row; answers whether it is open afterwards. */
    public interface OnGroupClickListener {
        boolean onGroupClick(int flatPosition);
    }

    private OnGroupClickListener listener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (listener == null || position == RecyclerView.NO_POSITION) return;
        if (listener.onGroupClick(position)) expand();
        else collapse();
    }

    public void expand() {
    }

    public void collapse() {
    }
}
