/*
 * Holds the views of a group (title) row in an expandable list: an icon, a name, an arrow and a
 * layer switch, all injected by id through BCTitleViewHolder_ViewBinding.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.viewHolder;

import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.garnevik.backcountrynavigator.xe.R;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class BCTitleViewHolder extends GroupViewHolder {

    @BindView(R.id.image_expandable_title_icon)
    ImageView mTitleIcon;

    @BindView(R.id.text_expandable_title_name)
    TextView mTitleName;

    @BindView(R.id.image_expandable_title_arrow)
    ImageView mArrow;

    /**
     * Public, unlike the other fields, so code outside this package can reach the switch.
     */
    @BindView(R.id.switch_expandable_layer)
    public Switch mSwitch;

    protected BCTitleViewHolder() {
        super(null);
    }

}
