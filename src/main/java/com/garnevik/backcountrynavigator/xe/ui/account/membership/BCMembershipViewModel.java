/*
 * Holds the data for one row of the membership list, which is a header, a plan or a footer, told
 * apart by viewType. Plan rows carry display text, a background resource and a product id. The
 * adapter rewrites the footer model's type and price, and each model's selection flag, as the user
 * picks plans.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.membership;

public class BCMembershipViewModel {

    /**
     * These values are the adapter's view types; because TYPE_HEADER is 0, the adapter can also
     * treat position 0 as the header.
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_MEMBERSHIP_ITEM = 1;
    public final static int TYPE_FOOTER = 2;

    private int viewType;
    private int bgResourceId;
    private String membershipName;
    private String membershipType;
    private String price;
    private String description;
    private String freeTrailDays;
    private boolean isAutoRenew;

    private boolean isSelected;
    private String productId;

    /**
     * For rows that get no plan data here, such as the header or the footer; every text field
     * starts null and isSelected starts false.
     */
    public BCMembershipViewModel(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Price and freeTrailDays are display strings that the row holders show as given, without
     * parsing them.
     */
    public BCMembershipViewModel(int viewType, int bgResourceId, String membershipName, String membershipType, String price, String description, String freeTrailDays, boolean isSelected,String productId) {
        this.viewType = viewType;
        this.bgResourceId = bgResourceId;
        this.membershipName = membershipName;
        this.membershipType = membershipType;
        this.price = price;
        this.description = description;
        this.freeTrailDays = freeTrailDays;
        this.isSelected = isSelected;
        this.productId = productId;
    }

    public int getViewType() {
        return viewType;
    }

    public int getBgResourceId() {
        return bgResourceId;
    }

    public String getMembershipName() {
        return membershipName;
    }

    public String getMembershipType() {
        return membershipType;
    }

    /**
     * setMembershipType and setPrice are also called by the adapter to copy the chosen plan's type
     * and price onto the footer model.
     */
    public void setMembershipType(String membershipType) {
        this.membershipType = membershipType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public String getFreeTrailDays() {
        return freeTrailDays;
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

    @Override
    public String toString() {
        return "BCMembershipViewModel{" +
                "viewType=" + viewType +
                ", bgResourceId=" + bgResourceId +
                ", membershipName='" + membershipName + '\'' +
                ", membershipType='" + membershipType + '\'' +
                ", price='" + price + '\'' +
                ", description='" + description + '\'' +
                ", freeTrailDays='" + freeTrailDays + '\'' +
                ", isSelected=" + isSelected +
                ", productId='" + productId + '\'' +
                ", autoRenew='" + isAutoRenew + '\'' +
                '}';
    }
}
