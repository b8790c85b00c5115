package com.garnevik.backcountrynavigator.xe.service.common;

/**
 * The purchase a membership was bought with, as the server keeps it; BCMembership stores it as
 * JSON and reads it back as a BCMetaRequest.
 */
public class BCMetaResponse {
    private String productId, packageName, paymentToken;
    private long purchaseTime;
}
