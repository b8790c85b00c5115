/*
 * getInstance reads the base URL on every call and rebuilds the singleton only when that URL
 * changed, so a preference edit takes effect on the next call. Both lookups enqueue a Retrofit
 * call to the same endpoint and differ only by their query parameter. Replies are Gson-mapped into
 * GeocoderResponse. Results and failures reach the WebServiceCallBack on the main thread. A
 * failure is reported as text, either the HTTP code or the exception message.
 */
package com.garnevik.backcountrynavigator.xe.service.geocoder;

import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.service.WebServiceCallBack;
import com.google.gson.JsonObject;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Geocoding client: places by name, and reverse. The base URL is the string resource
 * bc_geocoder_base_url, which the default shared preference of the same key overrides.
 */
public class BCGeocoderAPIService {
    public static final String PREF_BASE_URL = "bc_geocoder_base_url";

    private static BCGeocoderAPIService sInstance;
    private final Api mApi;
    /**
     * Kept only so getInstance can tell whether the configured URL has changed.
     */
    private final String mBaseUrl;

    interface Api {
        @GET("api/geocode")
        Call<GeocoderResponse> reverseGeocode(@Query("latlng") String latlng);

        @GET("api/geocode")
        Call<GeocoderResponse> geocode(@Query("address") String address);
    }

    private BCGeocoderAPIService(String baseUrl) {
        mBaseUrl = baseUrl;
        // The Handler's post method serves as the callback executor, so onResponse and onFailure
        // run on the main looper. Retrofit rejects a base URL whose path doesn't end in "/".
        mApi = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * Synchronized so that two callers cannot both see a stale instance and build two services.
     */
    public static synchronized BCGeocoderAPIService getInstance() {
        BCApp app = BCApp.getInstance();
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(app)
                .getString(PREF_BASE_URL, app.getString(R.string.bc_geocoder_base_url));
        // For example, if the preference changes from URL A to URL B, the next call builds a new
        // service for B; while it stays A, the same instance is reused.
        if (sInstance == null || !baseUrl.equals(sInstance.mBaseUrl)) {
            sInstance = new BCGeocoderAPIService(baseUrl);
        }
        return sInstance;
    }

    public void reverseGeocoding(double lat, double lon, WebServiceCallBack<BCGeocoderData> callBack) {
        // Locale.US keeps the decimal point a dot, and %f gives six decimals, so 59.91, 10.75
        // becomes "59.910000,10.750000".
        mApi.reverseGeocode(String.format(Locale.US, "%f,%f", lat, lon)).enqueue(new Callback<GeocoderResponse>() {
            @Override
            public void onResponse(Call<GeocoderResponse> call, Response<GeocoderResponse> response) {
                GeocoderResponse body = response.body();
                // An empty results list still counts as success here, unlike in geocoding.
                if (response.isSuccessful() && body != null && body.getResults() != null) {
                    callBack.onSuccess(new BCGeocoderData(GeocoderUtils.getStateCode(body), GeocoderUtils.getCountryCode(body)));
                } else {
                    // A non-2xx reply or a missing body reports its code, for example "404".
                    callBack.onFailed(String.valueOf(response.code()));
                }
            }

            @Override
            public void onFailure(Call<GeocoderResponse> call, Throwable t) {
                // String.valueOf turns a null message into "null" instead of throwing.
                callBack.onFailed(String.valueOf(t.getMessage()));
            }
        });
    }

    /** The first place found for the address, as a WGS84 point; fails when none is found. */
    public void geocoding(String address, WebServiceCallBack<Point> callBack) {
        mApi.geocode(address).enqueue(new Callback<GeocoderResponse>() {
            @Override
            public void onResponse(Call<GeocoderResponse> call, Response<GeocoderResponse> response) {
                GeocoderResponse body = response.body();
                if (response.isSuccessful() && body != null && body.getResults() != null && !body.getResults().isEmpty()) {
                    // Only the first result is used, and its geometry must hold a location object
                    // with lat and lng.
                    JsonObject location = body.getResults().get(0).getGeometry().getAsJsonObject("location");
                    // Point takes x before y, so longitude goes first.
                    callBack.onSuccess(new Point(location.get("lng").getAsDouble(), location.get("lat").getAsDouble(), SpatialReferences.getWgs84()));
                } else {
                    // A 200 reply with no results ends up here as "200".
                    callBack.onFailed(String.valueOf(response.code()));
                }
            }

            @Override
            public void onFailure(Call<GeocoderResponse> call, Throwable t) {
                callBack.onFailed(String.valueOf(t.getMessage()));
            }
        });
    }
}
