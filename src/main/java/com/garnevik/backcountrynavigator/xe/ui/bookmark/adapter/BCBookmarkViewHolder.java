/*
 * Child row holder for one bookmark: it finds its name and coordinate texts, action button and
 * clickable area once, and bindData fills the texts from a BCBookmarkViewModel.
 */
package com.garnevik.backcountrynavigator.xe.ui.bookmark.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.bookmark.BCBookmarkViewModel;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import java.util.Locale;

public class BCBookmarkViewHolder extends ChildViewHolder {
    public TextView bookmarkNameTextView;
    public TextView coordinationTextView;
    public ImageButton actionButton;
    public View clickableView;

    public BCBookmarkViewHolder(View itemView) {
        super(itemView);
        bookmarkNameTextView = itemView.findViewById(R.id.bookmark_name);
        coordinationTextView = itemView.findViewById(R.id.bookmark_coordination);
        actionButton = itemView.findViewById(R.id.bookmark_action_button);
        clickableView = itemView.findViewById(R.id.clickable_view);
    }

    public void bindData(BCBookmarkViewModel bookmarkViewModel){
        bookmarkNameTextView.setText(bookmarkViewModel.getName());
        String lat, lon;
        // Latitude and longitude arrive as strings and are parsed, so a non-numeric or null value
        // throws; Locale.US fixes the dot decimal and comma grouping, so 59.91234567 becomes
        // 59.9123 and 1234.5 becomes 1,234.5000.
        lat = String.format(Locale.US,"%1$,.4f", Double.parseDouble(bookmarkViewModel.getLat()));
        lon = String.format(Locale.US,"%1$,.4f", Double.parseDouble(bookmarkViewModel.getLon()));
        coordinationTextView.setText(String.format("%s , %s", lat, lon));
    }
}
