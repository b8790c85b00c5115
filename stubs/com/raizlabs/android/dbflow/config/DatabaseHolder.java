// A small stand-in for DBFlow 4 (com.raizlabs.android:dbflow), which is not served: only what the app calls, run on android.database.sqlite.
package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

/** Finds each database definition by its database class and by the model classes it holds. */
public class DatabaseHolder {
    final Map<Class<?>, DatabaseDefinition> databaseByClass = new HashMap<>();
    final Map<Class<?>, DatabaseDefinition> databaseByTable = new HashMap<>();

    void putDatabase(DatabaseDefinition definition) {
        databaseByClass.put(definition.getAssociatedDatabaseClassFile(), definition);
    }

    void putDatabaseForTable(Class<?> table, DatabaseDefinition definition) {
        databaseByTable.put(table, definition);
    }
}
