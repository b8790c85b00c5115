// A small stand-in for DBFlow 4 (com.raizlabs.android:dbflow), which is not served: only what the app calls, run on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Loads a row into the cached model of the same key when there is one (so holders share it), else
 * into a new model that is then cached.
 */
public class SingleKeyCacheableModelLoader<T> extends SingleModelLoader<T> {
    public SingleKeyCacheableModelLoader(Class<T> modelClass) {
        super(modelClass);
    }

    @Override
    protected T loadRow(ModelAdapter<T> adapter, FlowCursor cursor) {
        return loadCached(adapter, cursor);
    }

    static <T> T loadCached(ModelAdapter<T> adapter, FlowCursor cursor) {
        Object key = adapter.getCachingColumnValueFromCursor(cursor);
        T model = adapter.getModelCache().get(key);
        if (model == null) model = adapter.newInstance();
        adapter.loadFromCursor(cursor, model);
        adapter.getModelCache().addModel(key, model);
        return model;
    }
}
