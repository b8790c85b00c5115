/*
 * Sticky EventBus payload carrying the routing call's HTTP response, or null when the call
 * produced none.
 */
package com.garnevik.backcountrynavigator.xe.service.autoroute;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class BCAutorouteRequestEvent {
    private Response<ResponseBody> response;

    public BCAutorouteRequestEvent(Response<ResponseBody> response){
        this.response = response;
    }
    public Response<ResponseBody> getResponseBody() {
        return response;
    }
}
