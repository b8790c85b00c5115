// A small stand-in for DBFlow 4 (com.raizlabs.android:dbflow), which is not served: only what the app calls, run on android.database.sqlite.
package com.raizlabs.android.dbflow.sql;

/** Column types a migration can add. */
public enum SQLiteType {
    INTEGER, TEXT
}
