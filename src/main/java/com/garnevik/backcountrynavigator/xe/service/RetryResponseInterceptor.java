package com.garnevik.backcountrynavigator.xe.service;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Repeats a request once, unchanged, when the first response code falls outside 200 to 402.
 */
public class RetryResponseInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        final boolean isCallSuccess = isCallSuccess(response);
        if (!isCallSuccess) {
            try {
                // Releases the first response before the chain proceeds again. An I/O error of the
                // repeat goes on to the caller, as the closed first response cannot be read.
                response.close();
                response = repeatCall(request, chain);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return response;
    }

    private Response repeatCall(Request request, Chain chain) throws JSONException, IOException {
        Request newRequest = request.newBuilder().build();
        return chain.proceed(newRequest);
    }

    private boolean isCallSuccess(Response response) {
        int code = response.code();
        // For example, 401 and 402 count as success and are not retried; 403 and 500 are retried
        // once.
        return (code >= 200 && code <= 402);
    }

}
