/*
 * Signals a click on a pinned map; the event keeps no fields, so nothing can be read back from it.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;

public class BCPinnedMapClickedEvent {

    public BCPinnedMapClickedEvent(BCMap map){

    }

}
