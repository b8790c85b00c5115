/*
 * A Parcelable value object that carries one membership request: membership details, an action, a
 * username, a payment token and a nested meta request. The public constructor sets every field,
 * and nothing in the class changes them afterwards. writeToParcel and the Parcel constructor must
 * handle the same ten values in the same order, because a Parcel carries no field names. CREATOR
 * is the hook Android uses to rebuild an instance from a Parcel.
 */
package com.garnevik.backcountrynavigator.xe.service.membership;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnevik.backcountrynavigator.xe.service.common.BCMetaRequest;

public class BCMembershipRequest implements Parcelable {
    private String membershipName;
    private String membershipStatus;
    private String validTo;
    private String validFrom;
    private String membershipType;
    private String membershipSource;

    private String action;

    private String username;
    private String paymentToken;

    private BCMetaRequest meta;

    /**
     * The arguments take validFrom before validTo, but the parcel order puts validTo first; both
     * are Strings, so swapping them at a call site silently swaps the dates.
     */
    public BCMembershipRequest(String membershipName, String membershipStatus, String validFrom, String validTo, String membershipType, String membershipSource, String action, String username, String paymentToken, BCMetaRequest meta) {
        this.membershipName = membershipName;
        this.membershipStatus = membershipStatus;
        this.validTo = validTo;
        this.validFrom = validFrom;
        this.membershipType = membershipType;
        this.membershipSource = membershipSource;
        this.action = action;
        this.username = username;
        this.paymentToken = paymentToken;
        this.meta = meta;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format. validTo comes before validFrom here, and the Parcel
        // constructor must read in exactly this order or values land in the wrong fields.
        dest.writeString(this.membershipName);
        dest.writeString(this.membershipStatus);
        dest.writeString(this.validTo);
        dest.writeString(this.validFrom);
        dest.writeString(this.membershipType);
        dest.writeString(this.membershipSource);
        dest.writeString(this.action);
        dest.writeString(this.username);
        dest.writeString(this.paymentToken);
        // meta is written as a nested Parcelable, and flags are passed down to it; a null meta is
        // written as a null marker and read back as null.
        dest.writeParcelable(this.meta, flags);
    }

    protected BCMembershipRequest(Parcel in) {
        this.membershipName = in.readString();
        this.membershipStatus = in.readString();
        this.validTo = in.readString();
        this.validFrom = in.readString();
        this.membershipType = in.readString();
        this.membershipSource = in.readString();
        this.action = in.readString();
        this.username = in.readString();
        this.paymentToken = in.readString();
        // BCMetaRequest's class loader is passed so the nested object's Creator can be found when
        // the parcel is read.
        this.meta = in.readParcelable(BCMetaRequest.class.getClassLoader());
    }

    public static final Parcelable.Creator<BCMembershipRequest> CREATOR = new Parcelable.Creator<BCMembershipRequest>() {
        @Override
        public BCMembershipRequest createFromParcel(Parcel source) {
            return new BCMembershipRequest(source);
        }

        @Override
        public BCMembershipRequest[] newArray(int size) {
            return new BCMembershipRequest[size];
        }
    };

    @Override
    public String toString() {
        return "BCMembershipRequest{" +
                "membershipName='" + membershipName + '\'' +
                ", membershipStatus='" + membershipStatus + '\'' +
                ", validTo='" + validTo + '\'' +
                ", validFrom='" + validFrom + '\'' +
                ", membershipType='" + membershipType + '\'' +
                ", membershipSource='" + membershipSource + '\'' +
                ", action='" + action + '\'' +
                ", username='" + username + '\'' +
                ", paymentToken='" + paymentToken + '\'' +
                ", meta=" + meta +
                '}';
    }
}
