/*
 * Maps one coin package from the server's JSON through Gson; "_id" and "__v" are renamed by
 * @SerializedName, and the other keys match the field names. It has getters only.
 */
package com.garnevik.backcountrynavigator.xe.service.wallet;

import com.google.gson.annotations.SerializedName;

/**
 * One coin package as the server lists it.
 */
public class BCCoinResponse {
    @SerializedName("_id")
    private String id;
    private String name;
    private double price;
    private double coins;
    /**
     * Both timestamps stay as raw server strings; BCUtils.parseDate turns such text into
     * milliseconds.
     */
    private String createdAt;
    private String updatedAt;
    @SerializedName("__v")
    private long v;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public double getCoins() {
        return coins;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public long getV() {
        return v;
    }
}
