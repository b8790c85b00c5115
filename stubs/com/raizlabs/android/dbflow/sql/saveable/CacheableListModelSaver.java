// A small stand-in for DBFlow 4 (com.raizlabs.android:dbflow), which is not served: only what the app calls, run on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/** ListModelSaver that also puts each saved model in its adapter's cache. */
public class CacheableListModelSaver<T> extends ListModelSaver<T> {
    public CacheableListModelSaver(ModelSaver<T> modelSaver) {
        super(modelSaver);
    }

    @Override
    protected void onSaved(T model) {
        ModelAdapter<T> adapter = getModelSaver().getModelAdapter();
        adapter.getModelCache().addModel(adapter.getCachingId(model), model);
    }
}
