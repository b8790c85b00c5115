/*
 * Looks up one BCMap row through DBFlow's Select builder, matching either the shortName column or
 * the id primary key; querySingle gives the first matching row, or null when none matches.
 */
package com.garnevik.backcountrynavigator.xe.data.model.map;

import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.raizlabs.android.dbflow.sql.language.Select;

public class BCMapDBHelper extends BCDatabaseHelper {

    public static BCMap getByShortName(final String name) {
        return new Select()
                .from(BCMap.class)
                .where(BCMap_Table.shortName.eq(name))
                .querySingle();
    }

    /**
     * Matches on the primary key, so at most one row can match.
     */
    public static BCMap getById(final String id) {
        return new Select()
                .from(BCMap.class)
                .where(BCMap_Table.id.eq(id))
                .querySingle();
    }
}
