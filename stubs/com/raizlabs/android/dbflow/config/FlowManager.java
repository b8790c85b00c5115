// A small stand-in for DBFlow 4 (com.raizlabs.android:dbflow), which is not served: only what the app calls, run on android.database.sqlite.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/** Entry point: holds the app's database definitions and hands out their adapters. */
public class FlowManager {
    private static Context context;
    private static DatabaseHolder holder;

    /** The app's database definition, which a generated database holder would register. */
    private static final String[] DATABASES = {"com.raizlabs.android.dbflow.config.BCDatabaseBCDatabase_Database"};

    /**
     * Registers the app's databases. A second call closes the databases opened so far and starts
     * over with the new context.
     */
    public static synchronized void init(FlowConfig config) {
        if (holder != null) {
            for (DatabaseDefinition definition : holder.databaseByClass.values()) definition.close();
        }
        context = config.getContext();
        holder = new DatabaseHolder();
        for (String name : DATABASES) {
            try {
                holder.putDatabase((DatabaseDefinition) Class.forName(name)
                        .getConstructor(DatabaseHolder.class).newInstance(holder));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the database " + name, e);
            }
        }
    }

    public static Context getContext() {
        if (context == null) throw new IllegalStateException("FlowManager.init was not called");
        return context;
    }

    private static DatabaseHolder holder() {
        if (holder == null) throw new IllegalStateException("FlowManager.init was not called");
        return holder;
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = holder().databaseByClass.get(databaseClass);
        if (definition == null) throw new IllegalArgumentException("No database for " + databaseClass.getName());
        return definition;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = holder().databaseByTable.get(table);
        if (definition == null) throw new IllegalArgumentException("No table for " + table.getName());
        return definition;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }
}
