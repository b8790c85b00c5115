// A small stand-in for DBFlow 4 (com.raizlabs.android:dbflow), which is not served: only what the app calls, run on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language.property;

/** A column of a table. */
public interface IProperty<P extends IProperty> {
    /** The quoted column name. */
    String getQuery();
}
