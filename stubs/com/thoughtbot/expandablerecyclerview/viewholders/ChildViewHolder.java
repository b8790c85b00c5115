// Stand-in for thoughtbot expandablerecyclerview's viewholders.ChildViewHolder (the served 1.0 is built
// on the old support library): the row of one child item, over androidx RecyclerView.
package com.thoughtbot.expandablerecyclerview.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder extends RecyclerView.ViewHolder {
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
