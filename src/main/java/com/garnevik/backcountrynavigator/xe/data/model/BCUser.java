/*
 * Models the signed-in user as a DBFlow row, built either empty for DBFlow to fill or from a
 * server BCUserResponse. The response constructor copies identity, name, image, both tokens, pass
 * id and coin count, and wraps any membership in a BCMembership tied to this user. Fields the
 * response does not supply, such as customerId, password, address, role and the Google and
 * Facebook fields, stay null until their setters run.
 */
package com.garnevik.backcountrynavigator.xe.data.model;

import com.garnevik.backcountrynavigator.xe.service.user.BCUserResponse;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The signed-in user (table BCUser, keyed by userId). email, coins and memberShip are not columns;
 * they travel with the user as it is kept in the shared preferences.
 */
public class BCUser extends BaseModel {
    private String userId;
    private String customerId;
    private String userName;
    private String email;
    private String password;
    private String firstName;
    private String lastName;
    private String address;
    private String userRole;
    private String token;
    private String passID;
    private String googleId;
    private String googleToken;
    private String googleName;
    private String googleEmail;
    private String facebookId;
    private String facebookToken;
    private String facebookName;
    private String image;
    /**
     * Backed by the TEXT column added by Migration1803251547.
     */
    private String refreshToken;
    private long coins;
    private BCMembership memberShip;

    /**
     * DBFlow uses this no-argument constructor before filling the fields from a table row.
     */
    public BCUser() {
    }

    /** The signed-in user as the server sends it; its membership row is keyed by the user name. */
    public BCUser(BCUserResponse response) {
        // The response id becomes userId, the key of this table, so it decides which row a save
        // writes to.
        this.userId = response.getId();
        this.userName = response.getUsername();
        this.email = response.getEmail();
        this.image = response.getImage();
        this.firstName = response.getFirstname();
        this.lastName = response.getLastname();
        this.token = response.getToken();
        this.refreshToken = response.getRefreshToken();
        this.passID = response.getPassID();
        this.coins = response.getCoins();
        // With no membership in the response, memberShip stays null, so callers of getMemberShip
        // must handle null.
        if (response.getMembership() != null) {
            this.memberShip = new BCMembership(response.getMembership());
            // This reads userName, assigned a few lines above, so the call must stay after that
            // assignment; a response with username "hiker1" yields a membership whose userId is
            // "hiker1".
            this.memberShip.setUserId(userName);
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassID() {
        return passID;
    }

    public void setPassID(String passID) {
        this.passID = passID;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getGoogleToken() {
        return googleToken;
    }

    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }

    public String getGoogleName() {
        return googleName;
    }

    public void setGoogleName(String googleName) {
        this.googleName = googleName;
    }

    public String getGoogleEmail() {
        return googleEmail;
    }

    public void setGoogleEmail(String googleEmail) {
        this.googleEmail = googleEmail;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getFacebookToken() {
        return facebookToken;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getCoins() {
        return coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }

    public BCMembership getMemberShip() {
        return memberShip;
    }

    /**
     * Stores the given object as is; unlike the response constructor, it does not set the
     * membership's userId.
     */
    public void setMemberShip(BCMembership memberShip) {
        this.memberShip = memberShip;
    }
}
