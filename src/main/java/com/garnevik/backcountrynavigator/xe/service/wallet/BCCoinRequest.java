/*
 * Carries a username, a package id and a BCMetaRequest across process or component boundaries as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * and CREATOR rebuilds instances through that constructor.
 */
package com.garnevik.backcountrynavigator.xe.service.wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnevik.backcountrynavigator.xe.service.common.BCMetaRequest;

public class BCCoinRequest implements Parcelable {
    private String username;
    private String packageId;
    private BCMetaRequest meta;

    public BCCoinRequest(String username, String packageId, BCMetaRequest meta) {
        this.username = username;
        this.packageId = packageId;
        this.meta = meta;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.packageId);
        // writeParcelable also records a null meta, and the constructor then reads it back as
        // null.
        dest.writeParcelable(this.meta, flags);
    }

    protected BCCoinRequest(Parcel in) {
        this.username = in.readString();
        this.packageId = in.readString();
        // The BCMetaRequest class loader is passed so the nested Parcelable's class can be found
        // when the parcel is read.
        this.meta = in.readParcelable(BCMetaRequest.class.getClassLoader());
    }

    public static final Creator<BCCoinRequest> CREATOR = new Creator<BCCoinRequest>() {
        @Override
        public BCCoinRequest createFromParcel(Parcel source) {
            return new BCCoinRequest(source);
        }

        @Override
        public BCCoinRequest[] newArray(int size) {
            return new BCCoinRequest[size];
        }
    };
}
