// A small stand-in for DBFlow 4 (com.raizlabs.android:dbflow), which is not served: only what the app calls, run on android.database.sqlite.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One database: its table adapters and migrations, opened as "<name>.db". A new file gets every
 * table; an older version gets the tables it lacks, then the migrations above its version, in
 * version order.
 */
public abstract class DatabaseDefinition {
    private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private final TreeMap<Integer, List<Migration>> migrations = new TreeMap<>();
    private Helper helper;

    protected <T> void addModelAdapter(ModelAdapter<T> adapter, DatabaseHolder holder) {
        holder.putDatabaseForTable(adapter.getModelClass(), this);
        modelAdapters.put(adapter.getModelClass(), adapter);
    }

    protected void addMigration(int version, Migration migration) {
        List<Migration> list = migrations.get(version);
        if (list == null) migrations.put(version, list = new ArrayList<>());
        list.add(migration);
    }

    @SuppressWarnings("unchecked")
    public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) modelAdapters.get(table);
        if (adapter == null) throw new IllegalArgumentException("No table for " + table.getName());
        return adapter;
    }

    public abstract boolean isForeignKeysSupported();

    public abstract boolean areConsistencyChecksEnabled();

    public abstract boolean backupEnabled();

    public abstract int getDatabaseVersion();

    public abstract String getDatabaseName();

    public abstract Class<?> getAssociatedDatabaseClassFile();

    /**
     * The consistency-check and backup flags are never read in this stub, unlike DBFlow, which can
     * check the database's integrity on open and restore it from a backup copy when they are
     * enabled.
     */
    public synchronized OpenHelper getHelper() {
        if (helper == null) helper = new Helper(FlowManager.getContext(), getDatabaseName() + ".db", getDatabaseVersion());
        return helper;
    }

    public DatabaseWrapper getWritableDatabase() {
        return getHelper().getDatabase();
    }

    synchronized void close() {
        if (helper != null) helper.close();
        helper = null;
    }

    private class Helper extends SQLiteOpenHelper implements OpenHelper {
        private AndroidDatabase wrapper;
        private SQLiteDatabase opened;

        Helper(Context context, String fileName, int version) {
            super(context, fileName, null, version);
        }

        @Override
        public synchronized DatabaseWrapper getDatabase() {
            SQLiteDatabase database = getWritableDatabase();
            if (database != opened) {
                opened = database;
                wrapper = new AndroidDatabase(database);
            }
            return wrapper;
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            if (isForeignKeysSupported()) db.setForeignKeyConstraintsEnabled(true);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A new file gets only the creation queries here; DBFlow also runs every migration up
            // to the current version when it creates a database, while this stub runs migrations
            // only in onUpgrade.
            for (ModelAdapter<?> adapter : modelAdapters.values()) db.execSQL(adapter.getCreationQuery());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
            AndroidDatabase database = new AndroidDatabase(db);
            for (List<Migration> list : migrations.subMap(oldVersion, false, newVersion, true).values()) {
                for (Migration migration : list) {
                    migration.onPreMigrate();
                    migration.migrate(database);
                    migration.onPostMigrate();
                }
            }
        }
    }
}
