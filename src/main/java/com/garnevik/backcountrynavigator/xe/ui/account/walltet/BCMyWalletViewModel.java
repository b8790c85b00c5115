/*
 * Holds what one wallet row shows: its row kind (0 header, 1 package, 2 footer, as the adapter
 * uses them), the package id and product id used for buying, display strings for coin count and
 * price, and the selection flag.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.walltet;

import com.garnevik.backcountrynavigator.xe.data.model.BCCoin;

import java.util.Locale;

public class BCMyWalletViewModel {

    private int viewType;
    private String coinPackageId;
    private String numberOfCoin;
    private String price;
    private boolean isSelected;
    private String productId;

    public BCMyWalletViewModel(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public String getCoinPackageId() {
        return coinPackageId;
    }

    public String getNumberOfCoin() {
        return numberOfCoin;
    }

    public void setNumberOfCoin(String numberOfCoin) {
        this.numberOfCoin = numberOfCoin;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getProductId() {
        return productId;
    }

    public static BCMyWalletViewModel fromCoin(BCCoin coin) {
        BCMyWalletViewModel model = new BCMyWalletViewModel(1);
        model.coinPackageId = coin.getId();
        // For 100 coins at 4.99 this gives "100 coins", "$4.99" and product id
        // "bcnavxe_100_coins_package"; the int cast drops any fractional coins, and Locale.ENGLISH
        // keeps a dot as the decimal separator.
        model.numberOfCoin = (int) coin.getCoins() + " coins";
        model.price = "$" + String.format(Locale.ENGLISH, "%.2f", coin.getPrice());
        model.isSelected = false;
        model.productId = String.format(Locale.ENGLISH, "bcnavxe_%d_coins_package", (int) coin.getCoins());
        return model;
    }
}
