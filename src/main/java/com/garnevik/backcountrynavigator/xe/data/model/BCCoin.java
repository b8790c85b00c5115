/*
 * Holds a coin offer's id, price and coin count copied from a BCCoinResponse; the fields have no
 * setters, so fromBCCoinResponse is the only code shown that fills them.
 */
package com.garnevik.backcountrynavigator.xe.data.model;

import com.garnevik.backcountrynavigator.xe.service.wallet.BCCoinResponse;

public class BCCoin {

    private String id;

    private double price;

    private double coins;

    public BCCoin() {}

    public String getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public double getCoins() {
        return coins;
    }

    /**
     * Copies id, price and coins into a new BCCoin; a null coinResponse throws
     * NullPointerException at its first call.
     */
    public static BCCoin fromBCCoinResponse(BCCoinResponse coinResponse){
        BCCoin coin = new BCCoin();
        coin.id = coinResponse.getId();
        coinResponse.getUpdatedAt();
        coinResponse.getCreatedAt();
        coinResponse.getName();
        coin.price = coinResponse.getPrice();
        coin.coins = coinResponse.getCoins();
        coinResponse.getV();
        return coin;
    }

}
