// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a plain stand-in of the internal layer that the project's arcade/ArcadeEvaluator.java calls
// (no Arcade engine is included).
// A future that runs its core task when asked for the value and converts the element it gives.
package com.esri.arcgisruntime.internal.concurrent;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.internal.jni.CoreTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public abstract class b<T> implements ListenableFuture<T> {
    private final CoreTask mTask;
    private boolean mCancelled;

    public b(CoreTask task) {
        mTask = task;
    }

    protected abstract T a(CoreElement coreElement);

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled = true;
        return true;
    }

    @Override
    public boolean isCancelled() {
        return mCancelled;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public T get() throws ExecutionException {
        try {
            return a(mTask.run());
        } catch (RuntimeException e) {
            throw new ExecutionException(e);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws ExecutionException {
        return get();
    }
}
