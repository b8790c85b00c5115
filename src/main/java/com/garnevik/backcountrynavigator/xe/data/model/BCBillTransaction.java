/*
 * Records one coin purchase of a map as a DBFlow model row, tied to its balance row through
 * billHistoryId; the getters and setters only move values in and out.
 */
package com.garnevik.backcountrynavigator.xe.data.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A coin purchase of a map, under a balance row (table BCBillTransaction, keyed by id).
 */
public class BCBillTransaction extends BaseModel {
    private String id;
    /**
     * Holds the id of the BCBillHistory row that this purchase belongs to.
     */
    private String billHistoryId;
    /**
     * Kept as text, so this model does no date parsing or ordering of its own.
     */
    private String dateOfTransaction;
    /**
     * Boxed, so a purchase with no cost set stays null rather than 0.
     */
    private Integer cost;
    private String mapId;
    private String mapName;

    public BCBillTransaction() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBillHistoryId() {
        return billHistoryId;
    }

    public void setBillHistoryId(String billHistoryId) {
        this.billHistoryId = billHistoryId;
    }

    public String getDateOfTransaction() {
        return dateOfTransaction;
    }

    public void setDateOfTransaction(String dateOfTransaction) {
        this.dateOfTransaction = dateOfTransaction;
    }

    public Integer getCost() {
        return cost;
    }

    public void setCost(Integer cost) {
        this.cost = cost;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }
}
