/*
 * Gson-mapped user record with getters only, so every value comes from deserialization. Address,
 * createdAt, customSignup, importhash, regDate, updatedAt and userRole have no getter and appear
 * only in toString.
 */
package com.garnevik.backcountrynavigator.xe.service.user;

import com.garnevik.backcountrynavigator.xe.service.membership.BCMembershipResponse;
import com.google.gson.annotations.SerializedName;

public class BCUserResponse {

    /**
     * The JSON key "_id" maps to id; every other field uses its own name as the key.
     */
    @SerializedName("_id")
    private String id;
    private String address;
    /**
     * Held as an int here, while BCUserService holds coins as a long, so a count above
     * Integer.MAX_VALUE fits only there.
     */
    private int coins;
    private String createdAt;
    private boolean customSignup;
    private String firstname;
    private String importhash;
    private String lastname;
    private BCMembershipResponse membership;
    private String passID;
    private String regDate;
    private String token;
    private String updatedAt;
    private String userRole;
    private String username;
    private String email;
    private String image;
    private String refreshToken;

    public BCUserResponse() {
    }

    public String getId() {
        return id;
    }

    public int getCoins() {
        return coins;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public BCMembershipResponse getMembership() {
        return membership;
    }

    public String getPassID() {
        return passID;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getImage() {
        return image;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Lists every field except email and image; membership prints through its own toString, or as
     * "null".
     */
    @Override
    public String toString() {
        return "BCUserResponse{" +
                "id='" + id + '\'' +
                ", address='" + address + '\'' +
                ", coins=" + coins +
                ", createdAt='" + createdAt + '\'' +
                ", customSignup=" + customSignup +
                ", firstname='" + firstname + '\'' +
                ", importhash='" + importhash + '\'' +
                ", lastname='" + lastname + '\'' +
                ", membership=" + membership +
                ", passID='" + passID + '\'' +
                ", regDate='" + regDate + '\'' +
                ", token='" + token + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", userRole='" + userRole + '\'' +
                ", username='" + username + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                '}';
    }
}
