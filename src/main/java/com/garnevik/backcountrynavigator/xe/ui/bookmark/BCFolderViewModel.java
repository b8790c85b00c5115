/*
 * Groups bookmark view models under a folder title for an expandable list, handing the title and
 * items to ExpandableGroup.
 */
package com.garnevik.backcountrynavigator.xe.ui.bookmark;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class BCFolderViewModel extends ExpandableGroup<BCBookmarkViewModel> {
    public BCFolderViewModel(String title, List<BCBookmarkViewModel> items) {
        super(title, items);
    }
}
