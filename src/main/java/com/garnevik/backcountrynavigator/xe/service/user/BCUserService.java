/*
 * Gson-mapped user object used both to read user data and to build request bodies, such as
 * username and password from a BCUser or a ChangePassword pair. It keeps three similar name
 * fields, username, userName and user, each mapped to its own JSON key. Setters exist only for the
 * values a caller can send.
 */
package com.garnevik.backcountrynavigator.xe.service.user;

import androidx.annotation.Keep;

import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.service.membership.BCMembershipResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class BCUserService {

    /**
     * Read from the JSON key "_id"; it has no setter.
     */
    @SerializedName("_id")
    private String id;
    private String updatedAt;
    private String createdAt;
    private String salt;
    private String hash;
    private String username;
    private String firstname;
    /**
     * The explicit name matches the field name, so the key is "userRole" either way.
     */
    @SerializedName("userRole")
    private String userRole;
    private String token;
    private String passID;
    private String regDate;

    @SerializedName("address")
    private String address;
    private String lastname;
    /**
     * A long here, unlike the int in BCUserResponse.
     */
    private long coins;
    private String importhash;
    private ArrayList<String> favoriteBasemap;
    private String password;
    private String status;
    private String image;
    private String email;
    private ChangePassword changePassword;
    /**
     * user and userName are separate keys from username, and only userName has accessors besides
     * username.
     */
    private String user;
    private String userName;
    private String customerId;
    private BCMembershipResponse membership;
    /**
     * The JSON key is all lower case, "refreshtoken", unlike the camel-case field and unlike the
     * key BCUserResponse reads.
     */
    @SerializedName("refreshtoken")
    private String refreshToken;

    public BCUserService() {
    }

    /**
     * Copies only the user name and password from the BCUser; every other field stays null, or 0
     * for coins.
     */
    public BCUserService(BCUser user) {
        setUsername(user.getUserName());
        setPassword(user.getPassword());
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getToken() {
        return token;
    }

    public String getPassID() {
        return passID;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public long getCoins() {
        return coins;
    }

    public ArrayList<String> getFavoriteBasemap() {
        return favoriteBasemap;
    }

    public void setFavoriteBasemap(ArrayList<String> favoriteBasemap) {
        this.favoriteBasemap = favoriteBasemap;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImage() {
        return image;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setChangePassword(ChangePassword changePassword) {
        this.changePassword = changePassword;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public BCMembershipResponse getMembership() {
        return membership;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * Prints all 26 fields, including the nested changePassword and membership through their own
     * toString.
     */
    @Override
    public String toString() {
        return "BCUserService{" +
                "id='" + id + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", salt='" + salt + '\'' +
                ", hash='" + hash + '\'' +
                ", username='" + username + '\'' +
                ", firstname='" + firstname + '\'' +
                ", userRole='" + userRole + '\'' +
                ", token='" + token + '\'' +
                ", passID='" + passID + '\'' +
                ", regDate='" + regDate + '\'' +
                ", address='" + address + '\'' +
                ", lastname='" + lastname + '\'' +
                ", coins=" + coins +
                ", importhash='" + importhash + '\'' +
                ", favoriteBasemap=" + favoriteBasemap +
                ", password='" + password + '\'' +
                ", status='" + status + '\'' +
                ", image='" + image + '\'' +
                ", email='" + email + '\'' +
                ", changePassword=" + changePassword +
                ", user='" + user + '\'' +
                ", userName='" + userName + '\'' +
                ", customerId='" + customerId + '\'' +
                ", membership=" + membership +
                ", refreshToken='" + refreshToken + '\'' +
                '}';
    }

    /**
     * The capitalized field names become the JSON keys "NewPassword" and "OldPassword" under
     * Gson's default naming.
     */
    public static class ChangePassword {
        private String NewPassword;
        private String OldPassword;

        /**
         * The new password comes first and the old one second, so swapping the arguments swaps the
         * keys that are sent.
         */
        public ChangePassword(String newPassword, String oldPassword) {
            setNewPassword(newPassword);
            setOldPassword(oldPassword);
        }

        public void setNewPassword(String newPassword) {
            NewPassword = newPassword;
        }

        public void setOldPassword(String oldPassword) {
            OldPassword = oldPassword;
        }

        @Override
        public String toString() {
            return "ChangePassword{" +
                    "NewPassword='" + NewPassword + '\'' +
                    ", OldPassword='" + OldPassword + '\'' +
                    '}';
        }
    }
}
