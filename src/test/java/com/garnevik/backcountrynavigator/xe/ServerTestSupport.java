package com.garnevik.backcountrynavigator.xe;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.WebServiceCallBack;
import com.garnevik.backcountrynavigator.xe.service.user.BCLoginResponse;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserResponse;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserService;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import bcserver.BCServer;

/** Set-up shared by the tests against the server stand-in bcserver.BCServer (they stop it in @After). */
public final class ServerTestSupport {
    private ServerTestSupport() {
    }

    /**
     * Starts the server stand-in and points the app at it: the API's base URL and each further
     * preference key, given as key and path pairs, at http://127.0.0.1:port/path. Returns the port.
     */
    public static int startServer(String... keysAndPaths) throws IOException {
        int port = BCServer.start(0);
        pointAt(port, keysAndPaths);
        return port;
    }

    /** Points the preferences at the server on this port and sets the API service up. */
    public static void pointAt(int port, String... keysAndPaths) {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + port + "/";
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(BCApiService.PREF_BASE_URL, url);
        for (int i = 0; i < keysAndPaths.length; i += 2) prefs.putString(keysAndPaths[i], url + keysAndPaths[i + 1]);
        prefs.commit();
        BCApiService.init(app);
    }

    /** Registers the account (e-mail as user name) on the server and logs in; returns the access token. */
    public static String registerAndLogIn(String email, String password) throws Exception {
        BCUserService account = new BCUserService();
        account.setEmail(email);
        account.setUsername(email);
        account.setPassword(password);
        Answer<BCUserResponse> registered = new Answer<>();
        BCApiService.getInstance().register(account, registered);
        registered.value();
        Answer<BCLoginResponse> login = new Answer<>();
        BCApiService.getInstance().login(email, password, login);
        return login.value().getAccessToken();
    }

    /** registerAndLogIn, then the server's user info with the token is stored as the signed-in user. */
    public static String signIn(String email, String password) throws Exception {
        String token = registerAndLogIn(email, password);
        saveUser(BCApiService.getInstance().getUserInfo(token), token);
        return token;
    }

    /** Stores the user the server answered, with its token, as the signed-in user. */
    public static BCUser saveUser(BCUserResponse info, String token) {
        BCUser user = new BCUser(info);
        user.setToken(token);
        BCUtils.saveUserShareRef(user);
        return user;
    }

    /** Lets the main looper run, where the server's answers arrive, until the condition holds or 30 s pass. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        boolean done;
        while (!(done = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done);
    }

    /** Takes events off the queue, letting the main looper run, until one of the type comes (30 s at most). */
    @SuppressWarnings("unchecked")
    public static <T> T nextEvent(Queue<Object> events, Class<T> type) throws InterruptedException {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Object e; (e = events.poll()) != null; ) if (type.isInstance(e)) return (found[0] = e) != null;
            return false;
        });
        return (T) found[0];
    }

    /** One WebServiceCallBack answer: value() is the response or fails with "failed:" + message. */
    public static class Answer<T> extends CompletableFuture<Object> implements WebServiceCallBack<T> {
        public void onSuccess(T response) { complete(response); }
        public void onFailed(String msg) { complete(new AssertionError("failed:" + msg)); }

        @SuppressWarnings("unchecked")
        public T value() throws Exception {
            waitFor(this::isDone);
            Object v = get();
            if (v instanceof AssertionError) throw (AssertionError) v;
            return (T) v;
        }

        /** "failed:" + the message, or the response's text when it did not fail. */
        public String failure() throws Exception {
            waitFor(this::isDone);
            Object v = get();
            return v instanceof AssertionError ? ((AssertionError) v).getMessage() : String.valueOf(v);
        }
    }
}
