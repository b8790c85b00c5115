// Stand-in for thoughtbot expandablerecyclerview's models.ExpandableList (the served 1.0 is built on the
// old support library): the groups with which of them are open, laid out as a flat list of rows where
// each group's row is followed by its children's rows while it is open.
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

public class ExpandableList {
    public List<? extends ExpandableGroup> groups;
    public boolean[] expanded;

    public ExpandableList(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups.size()];
    }

    public int getVisibleItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) count += rowsOf(i);
        return count;
    }

    /** The flat row of group groupIndex's own row. */
    public int flatPositionOf(int groupIndex) {
        int row = 0;
        for (int i = 0; i < groupIndex; i++) row += rowsOf(i);
        return row;
    }

    /** For a flat row: {group index, child index}, the child index being -1 for the group's own row. */
    public int[] unflatten(int flatPosition) {
        int row = flatPosition;
        for (int i = 0; i < groups.size(); i++) {
            if (row < rowsOf(i)) return new int[]{i, row - 1};
            row -= rowsOf(i);
        }
        throw new IndexOutOfBoundsException("No row " + flatPosition + " in " + getVisibleItemCount());
    }

    private int rowsOf(int groupIndex) {
        return 1 + (expanded[groupIndex] ? groups.get(groupIndex).getItemCount() : 0);
    }
}
