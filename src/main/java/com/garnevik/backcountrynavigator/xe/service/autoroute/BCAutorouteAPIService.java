/*
 * Lazily created singleton wrapping a Retrofit client for the routing endpoint. generateRoute
 * sends the request asynchronously and posts the outcome as a sticky EventBus event: the HTTP
 * response when one arrives, or null when the call fails. The base URL is read only in the
 * constructor, so a changed preference does not affect the cached instance. The API key is re-read
 * on every call.
 */
package com.garnevik.backcountrynavigator.xe.service.autoroute;

import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.service.RetryResponseInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Routing client. Its base URL and key are the string resources bc_autoroute_base_url and
 * bc_autoroute_api_key, which the default shared preferences of the same keys override.
 */
public class BCAutorouteAPIService {
    public static final String PREF_BASE_URL = "bc_autoroute_base_url";
    public static final String PREF_API_KEY = "bc_autoroute_api_key";
    private static BCAutorouteAPIService INSTANCE;

    private BCIAutorouteAPIService bciAutorouteAPIService;

    public static BCAutorouteAPIService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BCAutorouteAPIService();
        }
        return INSTANCE;
    }

    private BCAutorouteAPIService(){
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(new RetryResponseInterceptor());
        // Read and connect each wait up to 120 seconds before the call fails.
        client.readTimeout(120, TimeUnit.SECONDS);
        client.connectTimeout(120, TimeUnit.SECONDS);

        OkHttpClient                  okHttpClient = client.build();
        Retrofit.Builder              builder      = new Retrofit.Builder();
        builder.baseUrl(setting(PREF_BASE_URL, R.string.bc_autoroute_base_url));
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(okHttpClient);
        // Retrofit callbacks run through this executor, so onResponse and onFailure execute on the
        // main thread.
        builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);

        Retrofit retrofit = builder.build();
        bciAutorouteAPIService = retrofit.create(BCIAutorouteAPIService.class);

    }

    public void generateRoute(String profile, BCAutorouteService service) throws IOException {

        // The key is sent as the Authorization header and the profile becomes part of the URL
        // path.
        Call<ResponseBody> call = bciAutorouteAPIService.generateAutoroute(setting(PREF_API_KEY, R.string.bc_autoroute_api_key), profile, service);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Called for any HTTP status, including error codes, so subscribers must check the
                // response themselves; a sticky post also reaches subscribers that register later.
                EventBus.getDefault().postSticky(new BCAutorouteRequestEvent(response));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Null marks a call that produced no response, such as a network or parsing
                // failure.
                EventBus.getDefault().postSticky(new BCAutorouteRequestEvent(null));
            }
        });
    }

    private static String setting(String key, int defaultId) {
        BCApp app = BCApp.getInstance();
        // Falls back to the string resource when the preference key is absent.
        return PreferenceManager.getDefaultSharedPreferences(app).getString(key, app.getString(defaultId));
    }
}
