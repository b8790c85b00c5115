// Stand-in for thoughtbot expandablerecyclerview's models.ExpandableGroup (the served 1.0 is built on the
// old support library): a titled group of child items.
package com.thoughtbot.expandablerecyclerview.models;

import android.os.Parcelable;

import java.util.List;

public class ExpandableGroup<T extends Parcelable> {
    private final String title;
    private final List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    /** Zero when the group was made without items. */
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
