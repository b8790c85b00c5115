/*
 * Generic wrapper for a service reply: a numeric response code, a text message and a typed
 * payload. It has getters only and no setters, and toString prints all three values.
 */
package com.garnevik.backcountrynavigator.xe.service;

public class BCBaseResponse<T> {
    private int responseCode;
    private String responseText;
    private T payload;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseText() {
        return responseText;
    }

    public T getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "BCBaseResponse{" +
                "responseCode=" + responseCode +
                ", responseText='" + responseText + '\'' +
                ", payload=" + payload +
                '}';
    }
}
