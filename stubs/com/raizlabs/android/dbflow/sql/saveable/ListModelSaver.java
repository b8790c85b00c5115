// A small stand-in for DBFlow 4 (com.raizlabs.android:dbflow), which is not served: only what the app calls, run on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Collection;

/** Saves many models in one transaction. */
public class ListModelSaver<T> {
    private final ModelSaver<T> modelSaver;

    public ListModelSaver(ModelSaver<T> modelSaver) {
        this.modelSaver = modelSaver;
    }

    public void saveAll(Collection<T> models) {
        DatabaseWrapper database = modelSaver.getModelAdapter().getDatabaseDefinition().getWritableDatabase();
        database.beginTransaction();
        try {
            for (T model : models) {
                if (modelSaver.save(model)) onSaved(model);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    protected void onSaved(T model) {
    }

    public ModelSaver<T> getModelSaver() {
        return modelSaver;
    }
}
