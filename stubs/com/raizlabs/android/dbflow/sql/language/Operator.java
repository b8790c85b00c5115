// A small stand-in for DBFlow 4 (com.raizlabs.android:dbflow), which is not served: only what the app calls, run on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * column operation ?, with the value as a parameter: booleans as 1/0, enums by name. A null value
 * becomes IS NULL (IS NOT NULL for notEq).
 */
public class Operator<T> implements SQLOperator {
    private final String column;
    private final String operation;
    private final Object value;

    public Operator(String column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(column);
        if (value == null) {
            query.append("!=".equals(operation) ? " IS NOT NULL" : " IS NULL");
        } else {
            query.append(' ').append(operation).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0")
                    : value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value));
        }
    }
}
