// A small stand-in for DBFlow 4 (com.raizlabs.android:dbflow), which is not served: only what the app calls, run on android.database.sqlite.
package com.raizlabs.android.dbflow.structure.database;

/** An open database: the adapters, queries and the app's repairs run through it. */
public interface DatabaseWrapper {
    void execSQL(String query);

    FlowCursor rawQuery(String query, String[] selectionArgs);

    FlowCursor query(String table, String[] columns, String selection, String[] selectionArgs,
                     String groupBy, String having, String orderBy);

    DatabaseStatement compileStatement(String query);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
