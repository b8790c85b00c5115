/*
 * Read-only holder for a login reply: a user, an access token and a refresh token. It has no
 * setters, so its fields stay null unless a deserializer fills them by reflection.
 */
package com.garnevik.backcountrynavigator.xe.service.user;

public class BCLoginResponse {

    private BCUserService user;
    private String accessToken;
    private String refreshToken;

    public BCLoginResponse() {
    }

    public BCUserService getUser() {
        return user;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
