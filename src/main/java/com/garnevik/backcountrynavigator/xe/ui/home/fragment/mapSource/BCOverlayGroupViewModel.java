/*
 * Types an expandable group as one overlay's title with its BCLayerItemViewModel children, which
 * is the type the overlay adapter casts its children to.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment.mapSource;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class BCOverlayGroupViewModel extends ExpandableGroup<BCLayerItemViewModel> {
    public BCOverlayGroupViewModel(String title, List<BCLayerItemViewModel> items) {
        super(title, items);
    }
}
