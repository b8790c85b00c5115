// A small stand-in for DBFlow 4 (com.raizlabs.android:dbflow), which is not served: only what the app calls, run on android.database.sqlite.
package com.raizlabs.android.dbflow.structure.database;

/** A compiled statement; indexes start at 1. */
public interface DatabaseStatement {
    void bindStringOrNull(int index, String value);

    void bindLong(int index, long value);

    void bindNumberOrNull(int index, Number value);

    void bindBlobOrNull(int index, byte[] value);

    /** Returns the row id of the inserted row, or -1. */
    long executeInsert();

    /** Returns the number of rows changed. */
    long executeUpdateDelete();

    void close();
}
