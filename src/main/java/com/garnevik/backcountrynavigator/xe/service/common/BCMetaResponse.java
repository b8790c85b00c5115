package com.garnevik.backcountrynavigator.xe.service.common;

/**
 * Has no fields or methods, so instances carry no data.
 */
public class BCMetaResponse {
}
