// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a plain stand-in of the internal layer that the project's arcade/ArcadeEvaluator.java calls
// (no Arcade engine is included).
// The load state of an evaluator: nothing to fetch, so it loads at once.
package com.esri.arcgisruntime.internal.loadable;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.internal.jni.CoreArcadeEvaluator;
import com.esri.arcgisruntime.internal.jni.CoreRequest;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.loadable.Loadable;
import com.esri.arcgisruntime.loadable.LoadableState;

import java.util.function.Consumer;

public final class c {
    private final LoadableState mState;

    public c(Loadable owner, CoreArcadeEvaluator evaluator, Consumer<CoreRequest> requestHandler) {
        mState = new LoadableState(owner, () -> null);
    }

    public void addDoneLoadingListener(Runnable listener) {
        mState.addDoneLoadingListener(listener);
    }

    public void addLoadStatusChangedListener(LoadStatusChangedListener listener) {
        mState.addLoadStatusChangedListener(listener);
    }

    public void cancelLoad() {
        mState.cancelLoad();
    }

    public ArcGISRuntimeException getLoadError() {
        return mState.getLoadError();
    }

    public LoadStatus getLoadStatus() {
        return mState.getLoadStatus();
    }

    public void loadAsync() {
        mState.loadAsync();
    }

    public boolean removeDoneLoadingListener(Runnable listener) {
        return mState.removeDoneLoadingListener(listener);
    }

    public boolean removeLoadStatusChangedListener(LoadStatusChangedListener listener) {
        return mState.removeLoadStatusChangedListener(listener);
    }

    public void retryLoadAsync() {
        mState.retryLoadAsync();
    }
}
