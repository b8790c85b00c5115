// A small stand-in for DBFlow 4 (com.raizlabs.android:dbflow), which is not served: only what the app calls, run on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/** Turns the first row of a cursor into a model (null without rows) and closes the cursor. */
public class SingleModelLoader<T> {
    private final Class<T> modelClass;

    public SingleModelLoader(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    public T convertToData(FlowCursor cursor) {
        try {
            return cursor.moveToFirst() ? loadRow(FlowManager.getModelAdapter(modelClass), cursor) : null;
        } finally {
            cursor.close();
        }
    }

    protected T loadRow(ModelAdapter<T> adapter, FlowCursor cursor) {
        T model = adapter.newInstance();
        adapter.loadFromCursor(cursor, model);
        return model;
    }
}
