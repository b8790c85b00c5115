/*
 * Pairs an overlay with the action taken on it, so one event type serves both pinning and
 * unpinning, and subscribers branch on getOverlayActionType.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;

public class BCPinOverlaysChangedEvent {
    private BCOverlay mOverlay;
    private OverlayActionTypeEvent mOverlayActionType;

    /**
     * Only these two actions exist, so a subscriber switching on this value needs just these two
     * cases.
     */
    public enum OverlayActionTypeEvent {
        OVERLAY_PIN,
        OVERLAY_UNPIN
    }

    public BCPinOverlaysChangedEvent(BCOverlay overlay, OverlayActionTypeEvent actionType) {
        mOverlay = overlay;
        mOverlayActionType = actionType;
    }

    public BCOverlay getOverlay() {
        return mOverlay;
    }

    public OverlayActionTypeEvent getOverlayActionType() {
        return mOverlayActionType;
    }
}
