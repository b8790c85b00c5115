package com.garnevik.backcountrynavigator.xe.service;

/**
 * Plain status reply of the server, e.g. {"status":"success"}.
 */
public class BCResponseStatus {
    private String status;

    public String getStatus() {
        return status;
    }
}
