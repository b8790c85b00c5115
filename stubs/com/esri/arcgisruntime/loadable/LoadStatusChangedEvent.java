// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves.
package com.esri.arcgisruntime.loadable;

import java.util.EventObject;

public final class LoadStatusChangedEvent extends EventObject {
    private final LoadStatus mNewLoadStatus;

    public LoadStatusChangedEvent(Object source, LoadStatus newLoadStatus) {
        super(source);
        mNewLoadStatus = newLoadStatus;
    }

    public LoadStatus getNewLoadStatus() {
        return mNewLoadStatus;
    }
}
