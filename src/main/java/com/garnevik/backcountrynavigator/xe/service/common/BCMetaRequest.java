/*
 * Carries one purchase record (product id, package name, payment token and purchase time) and
 * makes it Parcelable so it can travel in an Intent or Bundle. writeToParcel and the protected
 * Parcel constructor must handle the fields in the same order: three strings, then a long. CREATOR
 * is the hook Android uses to rebuild instances from that stream.
 */
package com.garnevik.backcountrynavigator.xe.service.common;

import android.os.Parcel;
import android.os.Parcelable;

public class BCMetaRequest implements Parcelable {

    private String productId, packageName, paymentToken;
    private long purchaseTime;

    public BCMetaRequest(String productId, String packageName, String paymentToken, long purchaseTime) {
        this.productId = productId;
        this.packageName = packageName;
        this.paymentToken = paymentToken;
        this.purchaseTime = purchaseTime;
    }

    public String getProductId() {
        return productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    @Override
    public String toString() {
        return "BCMetaRequest{" +
                "productId='" + productId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", paymentToken='" + paymentToken + '\'' +
                ", purchaseTime=" + purchaseTime +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract that the Parcel constructor reads back. Reordering
        // one side without the other would put strings into the wrong fields.
        dest.writeString(this.productId);
        dest.writeString(this.packageName);
        dest.writeString(this.paymentToken);
        dest.writeLong(this.purchaseTime);
    }

    /**
     * Reads the three strings and then the long, in exactly the order writeToParcel wrote them.
     */
    protected BCMetaRequest(Parcel in) {
        this.productId = in.readString();
        this.packageName = in.readString();
        this.paymentToken = in.readString();
        this.purchaseTime = in.readLong();
    }

    /**
     * Android looks up this static field by name to unparcel instances; newArray supplies typed
     * arrays for parcelled arrays.
     */
    public static final Creator<BCMetaRequest> CREATOR = new Creator<BCMetaRequest>() {
        @Override
        public BCMetaRequest createFromParcel(Parcel source) {
            return new BCMetaRequest(source);
        }

        @Override
        public BCMetaRequest[] newArray(int size) {
            return new BCMetaRequest[size];
        }
    };
}
