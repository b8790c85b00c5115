/*
 * Holds an error reply whose payload is plain text.
 */
package com.garnevik.backcountrynavigator.xe.service;

public class BCErrorResponse {
    private String payload;

    public String getPayload() {
        return payload;
    }
}
