/*
 * Draws one overlay group header: its title, plus an arrow that rotates when the library expands
 * or collapses the group. Expanding turns the arrow from -90 to 0 degrees and collapsing turns it
 * from 0 to -90, each over 300 ms.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment.mapSource;

import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnevik.backcountrynavigator.xe.R;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class BCOverlayGroupViewHolder extends GroupViewHolder {
    private TextView folderNameTextView;
    private ImageView arrow;
    private View folderContainerView;

    public BCOverlayGroupViewHolder(View itemView) {
        super(itemView);
        folderNameTextView = itemView.findViewById(R.id.folderNameTextView);
        arrow = itemView.findViewById(R.id.arrow);
        folderContainerView = itemView.findViewById(R.id.folder_container);
    }

    public void setTitle(ExpandableGroup group) {
        folderNameTextView.setText(group.getTitle());
    }

    @Override
    public void expand() {
        animateExpand();
    }

    @Override
    public void collapse() {
        animateCollapse();
    }

    private void animateExpand() {
        // A pivot of 0.5 relative to the view's own size rotates the arrow about its centre;
        // setFillAfter keeps the end angle once the animation stops.
        RotateAnimation rotate = new RotateAnimation(-90, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        arrow.setAnimation(rotate);
    }

    private void animateCollapse() {
        RotateAnimation rotate =
                new RotateAnimation(0, -90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        arrow.setAnimation(rotate);
    }
}
