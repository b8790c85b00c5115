package com.garnevik.backcountrynavigator.xe.ui.mapSource.adapter;

/**
 * Map-name suggestions for the search text; a tap hands the name to the listener.
 */
public class BCAutoCompleteSearchAdapter {

    public interface OnItemClicked {
        void onItemSelected(String mapName);
    }
}
