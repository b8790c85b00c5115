// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// the load status and listeners of a Loadable. load() runs the loader at once on the caller's
// thread; a done-loading listener added after loading has finished is called straight away.
package com.esri.arcgisruntime.loadable;

import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class LoadableState {
    private final Object mOwner;
    private final Callable<Void> mLoader;
    private final List<Runnable> mDoneListeners = new ArrayList<>();
    private final List<LoadStatusChangedListener> mStatusListeners = new ArrayList<>();
    private LoadStatus mStatus = LoadStatus.NOT_LOADED;
    private ArcGISRuntimeException mError;

    /** The loader throws to fail the load. */
    public LoadableState(Object owner, Callable<Void> loader) {
        mOwner = owner;
        mLoader = loader;
    }

    public synchronized LoadStatus getLoadStatus() {
        return mStatus;
    }

    public synchronized ArcGISRuntimeException getLoadError() {
        return mError;
    }

    public void loadAsync() {
        if (getLoadStatus() == LoadStatus.NOT_LOADED) load();
    }

    public void retryLoadAsync() {
        LoadStatus status = getLoadStatus();
        if (status == LoadStatus.NOT_LOADED || status == LoadStatus.FAILED_TO_LOAD) load();
    }

    /**
     * Does nothing, as load runs to its end inside loadAsync, so no load is ever left pending to
     * cancel.
     */
    public void cancelLoad() {
    }

    private void load() {
        setStatus(LoadStatus.LOADING, null);
        try {
            mLoader.call();
            setStatus(LoadStatus.LOADED, null);
        } catch (Exception e) {
            setStatus(LoadStatus.FAILED_TO_LOAD, e instanceof ArcGISRuntimeException
                    ? (ArcGISRuntimeException) e : new ArcGISRuntimeException(String.valueOf(e.getMessage()), e));
        }
        List<Runnable> done;
        synchronized (this) {
            done = new ArrayList<>(mDoneListeners);
        }
        // Done listeners run here on the loading thread, whereas ArcGIS Runtime for Android calls
        // them on the UI thread.
        for (Runnable r : done) r.run();
    }

    private void setStatus(LoadStatus status, ArcGISRuntimeException error) {
        List<LoadStatusChangedListener> listeners;
        synchronized (this) {
            mStatus = status;
            mError = error;
            listeners = new ArrayList<>(mStatusListeners);
        }
        for (LoadStatusChangedListener l : listeners) l.loadStatusChanged(new LoadStatusChangedEvent(mOwner, status));
    }

    public void addDoneLoadingListener(Runnable listener) {
        LoadStatus status;
        synchronized (this) {
            mDoneListeners.add(listener);
            status = mStatus;
        }
        if (status == LoadStatus.LOADED || status == LoadStatus.FAILED_TO_LOAD) listener.run();
    }

    public synchronized boolean removeDoneLoadingListener(Runnable listener) {
        return mDoneListeners.remove(listener);
    }

    public synchronized void addLoadStatusChangedListener(LoadStatusChangedListener listener) {
        mStatusListeners.add(listener);
    }

    public synchronized boolean removeLoadStatusChangedListener(LoadStatusChangedListener listener) {
        return mStatusListeners.remove(listener);
    }
}
