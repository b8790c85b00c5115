package com.garnevik.backcountrynavigator.xe.data.model;

/**
 * Payload of a token refresh: the access token to send from now on.
 */
public class BCToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
