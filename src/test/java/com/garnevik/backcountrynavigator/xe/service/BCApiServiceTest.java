package com.garnevik.backcountrynavigator.xe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.garnevik.backcountrynavigator.xe.data.model.BCToken;
import com.garnevik.backcountrynavigator.xe.eventbus.BCGetUserInfoSuccessEvent;
import com.garnevik.backcountrynavigator.xe.service.user.BCLoginResponse;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserResponse;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import bcserver.BCServer;

/**
 * Accounts against the server stand-in on 127.0.0.1: register, log in, user info (A14), token
 * refresh on 401 (A15), log out (A16), and the failures the screens turn into alerts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BCApiServiceTest {
    private BCApiService api;

    @Before
    public void setUp() throws Exception {
        System.setProperty("bcserver.accessTtlSeconds", "1");
        int port = BCServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(BCApiService.PREF_BASE_URL, "http://127.0.0.1:" + port + "/").commit();
        BCApiService.init(app);
        api = BCApiService.getInstance();
    }

    @After
    public void tearDown() {
        BCServer.stop();
        System.clearProperty("bcserver.accessTtlSeconds");
    }

    /** Waits for one WebServiceCallBack answer: the value, or "failed:" + message. */
    private static class Result<T> extends CompletableFuture<Object> implements WebServiceCallBack<T> {
        public void onSuccess(T response) { complete(response); }
        public void onFailed(String msg) { complete("failed:" + msg); }
        @SuppressWarnings("unchecked")
        T value() throws Exception {
            Object v = get(10, TimeUnit.SECONDS);
            if (v instanceof String && ((String) v).startsWith("failed:")) fail((String) v);
            return (T) v;
        }
        String failure() throws Exception { return String.valueOf(get(10, TimeUnit.SECONDS)); }
    }

    private Result<BCUserResponse> register(String email, String password) {
        BCUserService user = new BCUserService();
        user.setEmail(email);
        user.setUsername(email);
        user.setPassword(password);
        user.setFirstname("Kari");
        Result<BCUserResponse> result = new Result<>();
        api.register(user, result);
        return result;
    }

    @Test
    public void registeredUserLogsInGetsInfoRefreshesExpiredTokenAndLogsOut() throws Exception {
        register("kari@example.org", "s3cret").value();
        Result<BCLoginResponse> login = new Result<>();
        api.login("kari@example.org", "s3cret", login);
        String token = login.value().getAccessToken();

        // A14: the service posts the user info sticky
        BCIntendService.startActionGetUserInfo(RuntimeEnvironment.getApplication(), token);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(BCIntendService.class, intent).create().get().onHandleIntent(intent);
        BCGetUserInfoSuccessEvent info = EventBus.getDefault().removeStickyEvent(BCGetUserInfoSuccessEvent.class);
        assertNotNull(info);
        assertEquals("Kari", info.getResponseBody().getFirstname());

        // A15: once expired the token gets 401, and the refresh makes it good again
        Thread.sleep(1100);
        try {
            api.getUserInfo(token);
            fail("expired token accepted");
        } catch (BCApiService.BCApiException e) {
            assertEquals(401, e.getCode());
        }
        Result<BCToken> refreshed = new Result<>();
        api.refreshTokenCallback(token, refreshed);
        String newToken = refreshed.value().getAccessToken();
        assertEquals("kari@example.org", api.getUserInfo(newToken).getUsername());

        // A16: after logging out neither the token nor a refresh of it works
        Result<BCResponseStatus> logout = new Result<>();
        api.logout(newToken, logout);
        assertEquals("success", logout.value().getStatus());
        Result<BCToken> afterLogout = new Result<>();
        api.refreshTokenCallback(newToken, afterLogout);
        assertEquals("failed:401", afterLogout.failure());
    }

    @Test
    public void wrongPasswordAndTakenEmailFail() throws Exception {
        register("ola@example.org", "right").value();
        Result<BCLoginResponse> login = new Result<>();
        api.login("ola@example.org", "wrong", login);
        assertEquals("failed:401", login.failure());
        assertEquals("failed:409", register("OLA@example.org", "other").failure());
    }
}
