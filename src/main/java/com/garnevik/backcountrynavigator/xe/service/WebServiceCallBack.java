/*
 * Receives a web-service call's outcome: a typed response, or a failure message.
 */
package com.garnevik.backcountrynavigator.xe.service;

public interface WebServiceCallBack<T> {
    void onSuccess(T response) ;
    void onFailed(String msg);
}
