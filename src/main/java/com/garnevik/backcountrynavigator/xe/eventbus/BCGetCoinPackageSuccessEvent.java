/*
 * Carries a list of coins to subscribers in one event, and getCoinList returns the same list
 * reference the constructor received, with no copy made.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

import com.garnevik.backcountrynavigator.xe.data.model.BCCoin;

import java.util.List;

public class BCGetCoinPackageSuccessEvent {
    List<BCCoin> coinList;

    public BCGetCoinPackageSuccessEvent(List<BCCoin> coinList) {
        this.coinList = coinList;
    }

    public List<BCCoin> getCoinList() {
        return coinList;
    }
}
