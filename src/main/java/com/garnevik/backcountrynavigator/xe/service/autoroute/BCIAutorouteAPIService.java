/*
 * Retrofit declaration of the routing POST, sending the request as a JSON body.
 */
package com.garnevik.backcountrynavigator.xe.service.autoroute;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface BCIAutorouteAPIService {

    /**
     * With encoded = true the profile is inserted into the path as given, without escaping
     * characters such as '/'.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/directions/{profile}/geojson")
    Call<ResponseBody> generateAutoroute(@Header("Authorization") String token, @Path(value = "profile", encoded = true) String profile, @Body BCAutorouteService service);
}
