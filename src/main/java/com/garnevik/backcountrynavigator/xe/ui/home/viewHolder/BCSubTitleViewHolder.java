/*
 * Holds the text view of a child row in an expandable list; ButterKnife fills mChildTextView by id
 * through BCSubTitleViewHolder_ViewBinding.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.viewHolder;

import android.widget.TextView;

import butterknife.BindView;

import com.garnevik.backcountrynavigator.xe.R;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

public class BCSubTitleViewHolder extends ChildViewHolder {

    @BindView(R.id.text_expandable_subtitle_name)
    TextView mChildTextView;

    protected BCSubTitleViewHolder() {
        super(null);
    }
}
