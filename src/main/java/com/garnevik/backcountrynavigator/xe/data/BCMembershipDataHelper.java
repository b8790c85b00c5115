/*
 * Looks up the membership row for a user through a DBFlow select on the userId column.
 */
package com.garnevik.backcountrynavigator.xe.data;

import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCMembership;
import com.garnevik.backcountrynavigator.xe.data.model.BCMembership_Table;
import com.raizlabs.android.dbflow.sql.language.Select;

public class BCMembershipDataHelper extends BCDatabaseHelper {
    /**
     * querySingle returns one matching row, or null when the user has none; if several rows share
     * the id, only one is returned.
     */
    public static BCMembership findbyUserId(String user_id){
        return new Select().from(BCMembership.class)
                .where(BCMembership_Table.userId.eq(user_id))
                .querySingle();
    }
}
