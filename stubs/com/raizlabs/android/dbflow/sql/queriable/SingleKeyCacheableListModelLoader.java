// A small stand-in for DBFlow 4 (com.raizlabs.android:dbflow), which is not served: only what the app calls, run on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.queriable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/** ListModelLoader that shares cached models, as SingleKeyCacheableModelLoader does. */
public class SingleKeyCacheableListModelLoader<T> extends ListModelLoader<T> {
    public SingleKeyCacheableListModelLoader(Class<T> modelClass) {
        super(modelClass);
    }

    @Override
    protected T loadRow(ModelAdapter<T> adapter, FlowCursor cursor) {
        return SingleKeyCacheableModelLoader.loadCached(adapter, cursor);
    }
}
