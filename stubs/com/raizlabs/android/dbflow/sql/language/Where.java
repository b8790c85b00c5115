// A small stand-in for DBFlow 4 (com.raizlabs.android:dbflow), which is not served: only what the app calls, run on android.database.sqlite.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/** A statement with its conditions (AND-ed) and order, run on the database of its table. */
public class Where<T> {
    private final From<T> from;
    private final OperatorGroup conditions = OperatorGroup.clause();
    private final List<String> orderBy = new ArrayList<>();

    Where(From<T> from, SQLOperator... conditions) {
        this.from = from;
        for (SQLOperator condition : conditions) this.conditions.and(condition);
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    private String query(List<String> args, String limit) {
        StringBuilder query = new StringBuilder(from.head).append(" FROM ")
                .append(FlowManager.getModelAdapter(from.table).getTableName());
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            conditions.appendConditionToQuery(query, args);
        }
        if (!orderBy.isEmpty()) query.append(" ORDER BY ").append(String.join(",", orderBy));
        return query.append(limit).toString();
    }

    private FlowCursor cursor(DatabaseWrapper database, String limit) {
        List<String> args = new ArrayList<>();
        String query = query(args, limit);
        // Condition values reach SQLite here as bound string arguments, one for each ?
        // placeholder. DBFlow's own Operator instead writes each value, escaped, into the SQL
        // text, so the two give different query strings for the same conditions.
        return database.rawQuery(query, args.toArray(new String[0]));
    }

    private DatabaseWrapper database() {
        return FlowManager.getDatabaseForTable(from.table).getWritableDatabase();
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        return adapter.getListModelLoader().convertToData(cursor(database(), ""));
    }

    /** The first matching row, or null. */
    public T querySingle() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        return adapter.getSingleModelLoader().convertToData(cursor(database(), " LIMIT 1"));
    }

    /** Whether a row matches (for a count: whether the count is above zero). */
    public boolean hasData(DatabaseWrapper database) {
        FlowCursor cursor = cursor(database, "");
        try {
            return cursor.moveToFirst() && (!from.head.contains("COUNT(") || cursor.getLong(0) > 0);
        } finally {
            cursor.close();
        }
    }

    public void execute() {
        List<String> args = new ArrayList<>();
        DatabaseStatement statement = database().compileStatement(query(args, ""));
        try {
            for (int i = 0; i < args.size(); i++) statement.bindStringOrNull(i + 1, args.get(i));
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }
}
