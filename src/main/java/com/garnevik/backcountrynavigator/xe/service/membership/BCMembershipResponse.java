/*
 * Holds a membership reply as plain strings plus a nested meta response, and exposes it only
 * through getters. The class declares no constructor or setters, so its fields can be filled only
 * by code that writes private fields directly. Any value that is not supplied stays null.
 */
package com.garnevik.backcountrynavigator.xe.service.membership;

import com.garnevik.backcountrynavigator.xe.service.common.BCMetaResponse;

public class BCMembershipResponse {


  private String membershipName;
  private String membershipStatus;
  private String validTo;
  private String validFrom;
  private String membershipType;
  private String membershipSource;
  private String paymentToken;
  private BCMetaResponse meta;
  /**
   * autorenew is held as text rather than a boolean, so callers must interpret its string value
   * themselves.
   */
  private String autorenew;

  public String getMembershipName() {
    return membershipName;
  }

  public String getMembershipStatus() {
    return membershipStatus;
  }

  public String getValidTo() {
    return validTo;
  }

  public String getValidFrom() {
    return validFrom;
  }

  public String getMembershipType() {
    return membershipType;
  }

  public String getMembershipSource() {
    return membershipSource;
  }

  public String getPaymentToken() {
    return paymentToken;
  }

  public BCMetaResponse getMeta() {
    return meta;
  }

  public String getAutorenew() {
    return autorenew;
  }

  @Override
  public String toString() {
    // Lists all nine fields, including the nested meta through its own toString.
    return "BCMembershipResponse{" +
        "membershipName='" + membershipName + '\'' +
        ", membershipStatus='" + membershipStatus + '\'' +
        ", validTo='" + validTo + '\'' +
        ", validFrom='" + validFrom + '\'' +
        ", membershipType='" + membershipType + '\'' +
        ", membershipSource='" + membershipSource + '\'' +
        ", paymentToken='" + paymentToken + '\'' +
        ", meta=" + meta +
        ", autorenew='" + autorenew + '\'' +
        '}';
  }
}
