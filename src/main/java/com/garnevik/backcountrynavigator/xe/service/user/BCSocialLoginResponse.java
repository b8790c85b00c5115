/*
 * Read-only social-login reply carrying a user and a refresh token but no access token. Its fields
 * are filled only by reflection.
 */
package com.garnevik.backcountrynavigator.xe.service.user;

public class BCSocialLoginResponse {
    private BCUserService user;
    private String refreshToken;

    public BCSocialLoginResponse() {
    }

    public BCUserService getUser() {
        return user;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
