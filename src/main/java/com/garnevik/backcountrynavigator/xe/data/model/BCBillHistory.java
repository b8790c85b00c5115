/*
 * Holds one row of a user's coin balance as a DBFlow model, with plain getters and setters
 * carrying its three values to and from the table.
 */
package com.garnevik.backcountrynavigator.xe.data.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A coin balance of a user (table BCBillHistory, keyed by id).
 */
public class BCBillHistory extends BaseModel {
    private String id;
    private String userId;
    /**
     * Integer rather than int, so an unset balance stays null instead of reading as 0.
     */
    private Integer currentBalance;

    public BCBillHistory() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(Integer currentBalance) {
        this.currentBalance = currentBalance;
    }
}
