/*
 * Wraps a Retrofit interface of the app server behind a lazily built singleton. Calls take three
 * forms. Asynchronous calls adapt Retrofit results to WebServiceCallBack through bodyOf, which
 * passes the whole body, or payloadOf, which passes the payload inside BCBaseResponse. Synchronous
 * calls for background work return a value, null or BCApiException, and a few calls hand the
 * unexecuted Call back to the caller. Enqueued callbacks arrive on the main thread, while the
 * synchronous forms run and report on the calling thread.
 */
package com.garnevik.backcountrynavigator.xe.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.BCCoin;
import com.garnevik.backcountrynavigator.xe.data.model.BCToken;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmark;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkFolder;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.eventbus.BCRefreshTokenFailEvent;
import com.garnevik.backcountrynavigator.xe.service.bookmark.BCBookmarkFolderRequest;
import com.garnevik.backcountrynavigator.xe.service.bookmark.BCBookmarkFolderResponse;
import com.garnevik.backcountrynavigator.xe.service.bookmark.BCBookmarkListResponse;
import com.garnevik.backcountrynavigator.xe.service.bookmark.BCBookmarkRequest;
import com.garnevik.backcountrynavigator.xe.service.bookmark.BCBookmarkResponse;
import com.garnevik.backcountrynavigator.xe.service.map.BCMapResponse;
import com.garnevik.backcountrynavigator.xe.service.map.BCVectorMapCatalogResponse;
import com.garnevik.backcountrynavigator.xe.service.membership.BCMembershipRequest;
import com.garnevik.backcountrynavigator.xe.service.overlays.BuyAddonRequest;
import com.garnevik.backcountrynavigator.xe.service.overlays.OverlaysResponse;
import com.garnevik.backcountrynavigator.xe.service.trip.BCTripUploadResponse;
import com.garnevik.backcountrynavigator.xe.service.user.BCLoginResponse;
import com.garnevik.backcountrynavigator.xe.service.user.BCSocialLoginResponse;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserResponse;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserService;
import com.garnevik.backcountrynavigator.xe.service.wallet.BCCoinRequest;
import com.garnevik.backcountrynavigator.xe.service.wallet.BCCoinResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Client of the app's own server. The base URL is the string resource bc_api_base_url, which the
 * default shared preference of the same key overrides; {@link #init(Context)} reads it (on first
 * use, from the application). Failures
 * reach WebServiceCallBack.onFailed as the HTTP code in text ("401" for an expired token), or as
 * the error message when no answer came.
 */
public class BCApiService {
    public static final String PREF_BASE_URL = "bc_api_base_url";

    /**
     * Guarded by the class lock through the synchronized init and getInstance; null until one of
     * them runs.
     */
    private static BCApiService sInstance;
    /**
     * Built once per instance; using a new base URL needs a new instance through init.
     */
    private final Api mApi;

    /**
     * Paths are relative to the base URL. Each Authorization header carries the caller's string
     * unchanged; nothing here adds a scheme prefix.
     */
    interface Api {
        @POST("api/auth/register")
        Call<BCBaseResponse<BCUserResponse>> register(@Body BCUserService user);

        @POST("api/auth/login")
        Call<BCBaseResponse<BCLoginResponse>> login(@Body BCUserService user);

        /**
         * Gson sends the map as a flat JSON object of the five account fields.
         */
        @POST("api/auth/social")
        Call<BCBaseResponse<BCSocialLoginResponse>> socialLogin(@Body HashMap<String, String> account);

        @POST("api/auth/refresh")
        Call<BCBaseResponse<BCToken>> refreshToken(@Header("Authorization") String token);

        @POST("api/auth/logout")
        Call<BCResponseStatus> logout(@Header("Authorization") String token);

        @POST("api/auth/reset")
        Call<BCResponseStatus> resetPassword(@Body BCUserService user);

        @GET("api/user")
        Call<BCBaseResponse<BCUserResponse>> getUserInfo(@Header("Authorization") String token);

        @PUT("api/user")
        Call<BCBaseResponse<BCUserResponse>> updateUserProfile(@Header("Authorization") String token, @Body BCUserService user);

        @PUT("api/user/image")
        Call<BCBaseResponse<BCUserResponse>> updateProfilePicture(@Header("Authorization") String token, @Body HashMap<String, String> image);

        @GET("api/addons")
        Call<BCBaseResponse<List<OverlaysResponse>>> loadAddonsByUser(@Header("Authorization") String token);

        /**
         * A raw BCBaseResponse, so the payload type is left to whoever reads it.
         */
        @POST("api/addons/buy")
        Call<BCBaseResponse> buyAddon(@Header("Authorization") String token, @Body BuyAddonRequest request);

        @GET("api/addons/{shortname}/file")
        Call<BCBaseResponse<String>> getAddonFile(@Path("shortname") String shortName, @Header("Authorization") String token);

        @GET("api/coins")
        Call<BCBaseResponse<List<BCCoinResponse>>> getCoinPackages(@Header("Authorization") String token);

        @POST("api/coins")
        Call<BCBaseResponse<BCUserResponse>> updateCoins(@Header("Authorization") String token, @Body BCCoinRequest request);

        @POST("api/membership")
        Call<BCBaseResponse<BCUserResponse>> updateMembership(@Header("Authorization") String token, @Body BCMembershipRequest request);

        /**
         * Neither map call sends a token, and both bodies arrive without the BCBaseResponse
         * wrapper, so their results are read as the whole body.
         */
        @GET("api/maps")
        Call<BCMapResponse> getMapSources();

        @GET("api/vectorcatalog")
        Call<BCVectorMapCatalogResponse> getVectorCatalog();

        /**
         * Every part, including the file from prepareFilePart, is built by the caller and sent in
         * parameter order.
         */
        @Multipart
        @POST("api/trips")
        Call<BCBaseResponse<BCTripUploadResponse>> uploadTrip(@Header("Authorization") String token, @Part MultipartBody.Part file,
                                                              @Part MultipartBody.Part id, @Part MultipartBody.Part trekName,
                                                              @Part MultipartBody.Part trekFolder, @Part MultipartBody.Part type,
                                                              @Part MultipartBody.Part basemapType, @Part MultipartBody.Part imageUrl,
                                                              @Part MultipartBody.Part shareTrek);

        @GET("api/trips/{id}")
        Call<BCBaseResponse<BCTripInfo>> getSharedTrip(@Header("Authorization") String token, @Path("id") String tripId);

        @GET("api/trips/shared")
        Call<BCBaseResponse<List<BCTripInfo>>> getSharedTrips(@Header("Authorization") String token);

        @GET("api/bookmarks")
        Call<BCBookmarkListResponse> loadBookmarks(@Header("Authorization") String token);

        /**
         * Sends the user name as a query parameter and no token.
         */
        @GET("api/bookmarks/folders")
        Call<BCBookmarkFolderResponse> loadBookmarkFolders(@Query("userName") String userName);

        @POST("api/bookmarks")
        Call<BCBookmarkResponse> saveBookmark(@Body BCBookmarkRequest request);

        @POST("api/bookmarks/folders")
        Call<BCBookmarkFolderResponse> saveBookmarkFolder(@Body BCBookmarkFolderRequest request);

        /**
         * Retrofit's DELETE annotation allows no body, so the generic HTTP annotation with hasBody
         * is used to send one.
         */
        @HTTP(method = "DELETE", path = "api/bookmarks", hasBody = true)
        Call<BCResponseStatus> deleteBookmark(@Header("Authorization") String token, @Body HashMap<String, Object> body);
    }

    private BCApiService(String baseUrl) {
        // Every call passes through RetryResponseInterceptor as an application interceptor.
        // Connecting may take 30 s and each read 60 s, while writes keep OkHttp's default of 10 s.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new RetryResponseInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        mApi = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * (Re)builds the client from the base URL setting.
     */
    public static synchronized void init(Context context) {
        // The preference wins whenever it is set; otherwise the resource is used. A base URL with
        // a path must end in "/", or Retrofit.Builder.baseUrl throws IllegalArgumentException.
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_BASE_URL, context.getString(R.string.bc_api_base_url));
        // Replaces the shared instance. A reference taken earlier keeps its old client and base
        // URL, and its pending calls still complete.
        sInstance = new BCApiService(baseUrl);
    }

    public static synchronized BCApiService getInstance() {
        if (sInstance == null) {
            // Uses the application object as context, so the first call need not come from an
            // Activity.
            init(BCApp.getInstance());
        }
        return sInstance;
    }

    // ---- account ----

    public void register(BCUserService user, WebServiceCallBack<BCUserResponse> callBack) {
        mApi.register(user).enqueue(payloadOf(callBack));
    }

    public void login(String username, String password, WebServiceCallBack<BCLoginResponse> callBack) {
        // A fresh BCUserService holding only the user name and password is sent.
        BCUserService user = new BCUserService();
        user.setUsername(username);
        user.setPassword(password);
        mApi.login(user).enqueue(payloadOf(callBack));
    }

    /**
     * Signs in with an account of a sign-in provider ("google" or "facebook").
     */
    public void socialLogin(String provider, String socialId, String socialToken, String email, String name,
                            WebServiceCallBack<BCSocialLoginResponse> callBack) {
        HashMap<String, String> account = new HashMap<>();
        account.put("provider", provider);
        account.put("id", socialId);
        account.put("token", socialToken);
        account.put("email", email);
        account.put("name", name);
        mApi.socialLogin(account).enqueue(payloadOf(callBack));
    }

    public void refreshTokenCallback(String oldToken, WebServiceCallBack<BCToken> callBack) {
        // The old token is sent as the Authorization header; a refused one reaches onFailed as its
        // HTTP code, such as "401".
        mApi.refreshToken(oldToken).enqueue(payloadOf(callBack));
    }

    public void logout(String token, WebServiceCallBack<BCResponseStatus> callBack) {
        // Uses bodyOf rather than payloadOf because BCResponseStatus is the whole response body,
        // not a payload.
        mApi.logout(token).enqueue(bodyOf(callBack));
    }

    public void resetPassword(String email, WebServiceCallBack<BCResponseStatus> callBack) {
        BCUserService user = new BCUserService();
        // Only the e-mail is set on the request.
        user.setEmail(email);
        mApi.resetPassword(user).enqueue(bodyOf(callBack));
    }

    /**
     * Synchronous: for the background service that refreshes the user info.
     */
    public BCUserResponse getUserInfo(String token) throws IOException, BCApiException {
        // Runs on the calling thread. A successful answer whose payload is null returns null here,
        // whereas payloadOf would report that case as a failure.
        return payloadOrThrow(mApi.getUserInfo(token).execute());
    }

    /**
     * Sends the names, e-mail and/or ChangePassword that are set on the given user.
     */
    public void updateUserProfile(String token, BCUserService user, WebServiceCallBack<BCUserResponse> callBack) {
        mApi.updateUserProfile(token, user).enqueue(payloadOf(callBack));
    }

    public void updateProfilePicture(String token, String base64Image, WebServiceCallBack<BCUserResponse> callBack) {
        HashMap<String, String> image = new HashMap<>();
        image.put("image", base64Image);
        mApi.updateProfilePicture(token, image).enqueue(payloadOf(callBack));
    }

    // ---- overlays ----

    public Call<BCBaseResponse<List<OverlaysResponse>>> loadAddonsByUser(String token) {
        // Returns the Call unexecuted; the caller chooses execute or enqueue and may run it only
        // once.
        return mApi.loadAddonsByUser(token);
    }

    public Call<BCBaseResponse> buyAddon(String token, BuyAddonRequest request) {
        return mApi.buyAddon(token, request);
    }

    public void doGetAddonFileAsync(String shortName, String token, WebServiceCallBack<String> callBack) {
        mApi.getAddonFile(shortName, token).enqueue(payloadOf(callBack));
    }

    // ---- wallet and membership (synchronous, from background services) ----

    /**
     * Returns null when the server refuses; a refused session (401, as for a guest) also posts
     * BCRefreshTokenFailEvent, on which the wallet screen sends the user to log in.
     */
    public List<BCCoin> doGetCoinPackages(String token) throws IOException {
        Response<BCBaseResponse<List<BCCoinResponse>>> response = mApi.getCoinPackages(token).execute();
        if (response.code() == 401) {
            // The event is posted but the method still goes on and returns null below, since a 401
            // is not successful.
            EventBus.getDefault().post(new BCRefreshTokenFailEvent(401));
        }
        // Null covers three cases: a refused answer, an empty body, and a body without a payload.
        if (!response.isSuccessful() || response.body() == null || response.body().getPayload() == null) {
            return null;
        }
        List<BCCoin> coins = new ArrayList<>();
        for (BCCoinResponse coinResponse : response.body().getPayload()) {
            // Each entry is converted by BCCoin.fromBCCoinResponse, keeping the server's order.
            coins.add(BCCoin.fromBCCoinResponse(coinResponse));
        }
        return coins;
    }

    /**
     * Credits the purchased package; returns the user with the new balance, or null when refused.
     */
    public BCUser doUpdateCoins(String token, BCCoinRequest request) throws IOException {
        Response<BCBaseResponse<BCUserResponse>> response = mApi.updateCoins(token, request).execute();
        if (!response.isSuccessful() || response.body() == null || response.body().getPayload() == null) {
            return null;
        }
        // Wraps the payload in a new BCUser; nothing is saved here.
        return new BCUser(response.body().getPayload());
    }

    public BCUserResponse doUpdateMembership(String token, BCMembershipRequest request) throws IOException, BCApiException {
        // Throws BCApiException on a refused answer or an empty body; a body whose payload is null
        // returns null.
        return payloadOrThrow(mApi.updateMembership(token, request).execute());
    }

    public BCMapResponse doGetMapSources() throws IOException, BCApiException {
        Response<BCMapResponse> response = mApi.getMapSources().execute();
        // Only the HTTP status is checked; a successful answer with no body returns null instead
        // of throwing.
        if (!response.isSuccessful()) {
            throw new BCApiException(response.code());
        }
        return response.body();
    }

    public void doGetVectorCatalog(WebServiceCallBack<BCVectorMapCatalogResponse> callBack) {
        mApi.getVectorCatalog().enqueue(bodyOf(callBack));
    }

    // ---- trips ----

    public MultipartBody.Part prepareFilePart(String filePath) {
        File file = new File(filePath);
        // The file is read when the request is written, so a missing file fails only when the
        // upload is sent. The form field is "file", and the name on disk is sent as the file name.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return MultipartBody.Part.createFormData("file", file.getName(), body);
    }

    public Call<BCBaseResponse<BCTripUploadResponse>> uploadTrip(String token, MultipartBody.Part file, MultipartBody.Part id,
                                                                 MultipartBody.Part trekName, MultipartBody.Part trekFolder,
                                                                 MultipartBody.Part type, MultipartBody.Part basemapType,
                                                                 MultipartBody.Part imageUrl, MultipartBody.Part shareTrek) {
        return mApi.uploadTrip(token, file, id, trekName, trekFolder, type, basemapType, imageUrl, shareTrek);
    }

    public void doDownloadSharedTrip(String token, String tripId, WebServiceCallBack<BCTripInfo> callBack) {
        // Uses payloadOf, so a shared trip answered with no payload reaches onFailed with the
        // success code, for example "200".
        mApi.getSharedTrip(token, tripId).enqueue(payloadOf(callBack));
    }

    /** The trips that other users share with the signed-in user. */
    public void doGetSharedTrips(String token, WebServiceCallBack<List<BCTripInfo>> callBack) {
        mApi.getSharedTrips(token).enqueue(payloadOf(callBack));
    }

    // ---- bookmarks; the forms ending in a boolean run synchronously when it is true ----

    public void doLoadBookmarkByUser(String token, WebServiceCallBack<BCBookmarkListResponse> callBack) {
        mApi.loadBookmarks(token).enqueue(bodyOf(callBack));
    }

    public void doLoadBookmarkFolderByUser(String userName, WebServiceCallBack<BCBookmarkFolderResponse> callBack) {
        mApi.loadBookmarkFolders(userName).enqueue(bodyOf(callBack));
    }

    public void doSaveBookmark(BCBookmark bookmark, WebServiceCallBack<BCBookmarkResponse> callBack) {
        // This overload is always asynchronous.
        doSaveBookmark(bookmark, callBack, false);
    }

    public void doSaveBookmark(BCBookmark bookmark, WebServiceCallBack<BCBookmarkResponse> callBack, boolean sync) {
        BCBookmarkRequest request = new BCBookmarkRequest();
        request.setBookmark(bookmark);
        // With sync true, execute runs on the calling thread and the callback runs there too, not
        // on the main thread.
        run(mApi.saveBookmark(request), bodyOf(callBack), sync);
    }

    public void doSaveBookmarkFolder(BCBookmarkFolder folder, WebServiceCallBack<BCBookmarkFolderResponse> callBack) {
        doSaveBookmarkFolder(folder, callBack, false);
    }

    public void doSaveBookmarkFolder(BCBookmarkFolder folder, WebServiceCallBack<BCBookmarkFolderResponse> callBack, boolean sync) {
        // Only the folder's user name and name are sent; its id and dates are not part of the
        // request.
        BCBookmarkFolderRequest request = new BCBookmarkFolderRequest(folder.getUserName(), folder.getName());
        run(mApi.saveBookmarkFolder(request), bodyOf(callBack), sync);
    }

    /**
     * body is {"data": bookmark id}.
     */
    public void doDeleteBookmark(String token, HashMap<String, Object> body, WebServiceCallBack<BCResponseStatus> callBack) {
        // The map is sent as given.
        mApi.deleteBookmark(token, body).enqueue(bodyOf(callBack));
    }

    public void doDeleteBookmark(String token, String bookmarkId, WebServiceCallBack<BCResponseStatus> callBack, boolean sync) {
        HashMap<String, Object> body = new HashMap<>();
        // Builds the {"data": id} body that the other overload expects from its caller.
        body.put("data", bookmarkId);
        run(mApi.deleteBookmark(token, body), bodyOf(callBack), sync);
    }

    // ---- plumbing ----

    /**
     * The server refused a synchronous call; the HTTP code is the message.
     */
    public static class BCApiException extends Exception {
        private final int code;

        public BCApiException(int code) {
            // The message is the code as text, for example "404".
            super(String.valueOf(code));
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private static <T> T payloadOrThrow(Response<BCBaseResponse<T>> response) throws BCApiException {
        if (!response.isSuccessful() || response.body() == null) {
            // Also thrown for a successful status with an empty body, carrying that status, so a
            // 204 answer gives code 204.
            throw new BCApiException(response.code());
        }
        // The payload may still be null and is returned as it is.
        return response.body().getPayload();
    }

    private static <T> void run(Call<T> call, Callback<T> callback, boolean sync) {
        if (!sync) {
            // The callback later runs on the main thread through the executor set in the
            // constructor.
            call.enqueue(callback);
            return;
        }
        Response<T> response;
        try {
            // Blocks the calling thread; Android throws NetworkOnMainThreadException if that is
            // the main thread.
            response = call.execute();
        } catch (IOException e) {
            // A network failure goes to onFailure just as with an enqueued call, so the caller's
            // onFailed gets the exception message.
            callback.onFailure(call, e);
            return;
        }
        callback.onResponse(call, response);
    }

    private static <T> Callback<T> bodyOf(WebServiceCallBack<T> callBack) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // A successful status with no body, such as 204, is reported as a failure with
                // that code.
                if (response.isSuccessful() && response.body() != null) {
                    callBack.onSuccess(response.body());
                } else {
                    callBack.onFailed(String.valueOf(response.code()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // String.valueOf turns a null message into the text "null", so onFailed never
                // receives a null argument.
                callBack.onFailed(String.valueOf(t.getMessage()));
            }
        };
    }

    private static <T> Callback<BCBaseResponse<T>> payloadOf(WebServiceCallBack<T> callBack) {
        return new Callback<BCBaseResponse<T>>() {
            @Override
            public void onResponse(Call<BCBaseResponse<T>> call, Response<BCBaseResponse<T>> response) {
                // Unlike bodyOf, a body without a payload also fails, so a 200 answer with a null
                // payload reaches onFailed as "200".
                if (response.isSuccessful() && response.body() != null && response.body().getPayload() != null) {
                    callBack.onSuccess(response.body().getPayload());
                } else {
                    callBack.onFailed(String.valueOf(response.code()));
                }
            }

            @Override
            public void onFailure(Call<BCBaseResponse<T>> call, Throwable t) {
                callBack.onFailed(String.valueOf(t.getMessage()));
            }
        };
    }
}
