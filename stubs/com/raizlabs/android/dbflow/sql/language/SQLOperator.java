// A small stand-in for DBFlow 4 (com.raizlabs.android:dbflow), which is not served: only what the app calls, run on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/** A condition of a WHERE clause; its values go to args, one per placeholder. */
public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
