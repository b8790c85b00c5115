/*
 * Group row holder for a folder: it shows the folder title and, when the group is expanded or
 * collapsed, rotates the arrow icon and switches the row background between two colors.
 */
package com.garnevik.backcountrynavigator.xe.ui.bookmark.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnevik.backcountrynavigator.xe.R;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class BCFolderViewHolder extends GroupViewHolder {
    private TextView folderNameTextView;
    private ImageView arrow;
    private View folderContainerView;

    public BCFolderViewHolder(View itemView) {
        super(itemView);
        folderNameTextView = itemView.findViewById(R.id.folder_name);
        arrow = itemView.findViewById(R.id.folder_arrow);
        folderContainerView = itemView.findViewById(R.id.folder_container_view);

    }

    public void setTitle(ExpandableGroup groupTitle){
        folderNameTextView.setText(groupTitle.getTitle());
    }

    /**
     * Expanded state: the arrow turns to 0 degrees and the row takes the expanded background;
     * collapse reverses both.
     */
    @Override
    public void expand() {
        animateExpand();
        folderContainerView.setBackgroundColor(Color.parseColor("#F3F3F3"));
    }

    @Override
    public void collapse() {
        animateCollapse();
        folderContainerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    private void animateExpand() {
        // Rotates about the arrow's own center (0.5 of its width and height) from -90 to 0 degrees
        // over 300 ms; setFillAfter keeps the final angle instead of snapping back to the
        // drawable's unrotated orientation.
        RotateAnimation rotate = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        arrow.setAnimation(rotate);
    }

    private void animateCollapse() {
        // Mirror of animateExpand, turning from 0 back to -90 degrees.
        RotateAnimation rotate = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        arrow.setAnimation(rotate);
    }
}
