package com.garnevik.backcountrynavigator.xe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import com.garnevik.backcountrynavigator.xe.ServerTestSupport;
import com.garnevik.backcountrynavigator.xe.ServerTestSupport.Answer;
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
        ServerTestSupport.startServer();
        api = BCApiService.getInstance();
    }

    @After
    public void tearDown() {
        BCServer.stop();
        System.clearProperty("bcserver.accessTtlSeconds");
    }

    private Answer<BCUserResponse> register(String email, String password) {
        BCUserService user = new BCUserService();
        user.setEmail(email);
        user.setUsername(email);
        user.setPassword(password);
        user.setFirstname("Kari");
        Answer<BCUserResponse> result = new Answer<>();
        api.register(user, result);
        return result;
    }

    @Test
    public void registeredUserLogsInGetsInfoRefreshesExpiredTokenAndLogsOut() throws Exception {
        register("kari@example.org", "s3cret").value();
        Answer<BCLoginResponse> login = new Answer<>();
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
        Answer<BCToken> refreshed = new Answer<>();
        api.refreshTokenCallback(token, refreshed);
        String newToken = refreshed.value().getAccessToken();
        assertEquals("kari@example.org", api.getUserInfo(newToken).getUsername());

        // A16: after logging out neither the token nor a refresh of it works
        Answer<BCResponseStatus> logout = new Answer<>();
        api.logout(newToken, logout);
        assertEquals("success", logout.value().getStatus());
        Answer<BCToken> afterLogout = new Answer<>();
        api.refreshTokenCallback(newToken, afterLogout);
        assertEquals("failed:401", afterLogout.failure());
    }

    @Test
    public void wrongPasswordAndTakenEmailFail() throws Exception {
        register("ola@example.org", "right").value();
        Answer<BCLoginResponse> login = new Answer<>();
        api.login("ola@example.org", "wrong", login);
        assertEquals("failed:401", login.failure());
        assertEquals("failed:409", register("OLA@example.org", "other").failure());
    }
}
