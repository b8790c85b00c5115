/*
 * Stores a user's membership as a DBFlow model, built either empty or from a BCMembershipResponse.
 * The date strings from the response become longs through BCUtils.parseDate, and its meta object
 * is kept as a JSON string. The status checks compare stored strings case-insensitively.
 * isTrialPeriod parses the stored meta back into a BCMetaRequest and tests its purchase time
 * against a fixed window.
 */
package com.garnevik.backcountrynavigator.xe.data.model;

import com.garnevik.backcountrynavigator.xe.service.common.BCMetaRequest;
import com.garnevik.backcountrynavigator.xe.service.membership.BCMembershipResponse;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class BCMembership extends BaseModel {

    private int membershipId;

    private String userId;

    private String membershipType;

    private long validFrom;

    private long validTo;

    private String membershipStatus;

    private String membershipName;

    private String membershipSource;

    private String paymentToken;

    private String autorenew;

    /**
     * Holds JSON text that isTrialPeriod reads as a BCMetaRequest, so its shape has to fit that
     * class.
     */
    private String meta;

    /**
     * userId stays null and membershipId 0 until their setters are called.
     */
    public BCMembership( BCMembershipResponse response ) {
        this.membershipType = response.getMembershipType();
        this.validFrom = BCUtils.parseDate( response.getValidFrom() );
        this.validTo = BCUtils.parseDate( response.getValidTo() );
        this.membershipStatus = response.getMembershipStatus();
        this.membershipName = response.getMembershipName();
        this.membershipSource = response.getMembershipSource();
        this.paymentToken = response.getPaymentToken();
        this.autorenew = response.getAutorenew();
        Gson gson = new Gson();
        // Gson writes a null meta as the text null, which isTrialPeriod later reads back as a null
        // object.
        String metaString = gson.toJson(response.getMeta());
        this.meta = metaString;
    }

    public BCMembership() { }


    public int getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(int membershipId) {
        this.membershipId = membershipId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMembershipType() {
        return membershipType;
    }

    public void setMembershipType(String membershipType) {
        this.membershipType = membershipType;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public long getValidTo() {
        return validTo;
    }

    public void setValidTo(long validTo) {
        this.validTo = validTo;
    }

    public String getMembershipStatus() {
        return membershipStatus;
    }

    public void setMembershipStatus(String membershipStatus) {
        this.membershipStatus = membershipStatus;
    }

    public String getMembershipName() {
        return membershipName;
    }

    public void setMembershipName(String membershipName) {
        this.membershipName = membershipName;
    }

    public String getMembershipSource() {
        return membershipSource;
    }

    public void setMembershipSource(String membershipSource) {
        this.membershipSource = membershipSource;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public boolean isActive() {
        // Calling equalsIgnoreCase on the literal makes a null status give false instead of
        // throwing; "Active" and "ACTIVE" both count.
        return "active".equalsIgnoreCase(membershipStatus);
    }

    public String getAutorenew() {
        return autorenew;
    }

    public boolean isAutoRenew() {
        // Only the text true in any case gives true; null or any other value gives false.
        return "true".equalsIgnoreCase(autorenew);
    }

    public void setAutorenew(String autorenew) {
        this.autorenew = autorenew;
    }

    public boolean isTrialPeriod() {
        boolean isTrialPeriod = false;
        // A null meta makes fromJson return null, which leaves the result false.
        BCMetaRequest metaRequest = new Gson().fromJson(meta, BCMetaRequest.class);

        if (metaRequest != null) {
            // 15 days in milliseconds
            long trialPeriodInMs = 1296000000;

            // Example: a purchase time of 1,000,000 ms gives a trial until 1,297,000,000 ms; the
            // test is strict, so at exactly that instant the trial is over.
            if (System.currentTimeMillis() < (metaRequest.getPurchaseTime() + trialPeriodInMs)) {
                isTrialPeriod = true;
            }
        }
        return isTrialPeriod;
    }

    @Override
    public String toString() {
        return "BCMembership{" +
               "membershipId=" + membershipId +
               ", userId='" + userId + '\'' +
               ", membershipType='" + membershipType + '\'' +
               ", validFrom=" + validFrom +
               ", validTo=" + validTo +
               ", membershipStatus='" + membershipStatus + '\'' +
               ", membershipName='" + membershipName + '\'' +
               ", membershipSource='" + membershipSource + '\'' +
               ", paymentToken='" + paymentToken + '\'' +
               ", meta='" + meta + '\'' +
               '}';
    }
}
