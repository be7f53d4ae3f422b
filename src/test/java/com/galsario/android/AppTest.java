package com.galsario.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.galsario.android.sxbls.R;
import com.galsario.android.sxbls.entity.UserEntity;
import com.galsario.android.sxbls.ui.LoginActivity;
import com.galsario.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh stub server for each test, always on the port that
 * ApiClient read when it loaded, and bounded waits on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static int port;
    protected StubServer server;
    private HttpServer replacement;

    @Before
    public void startServer() throws IOException {
        server = StubServer.start(port);
        port = URI.create(server.url()).getPort();
        System.setProperty("sxbls.baseUrl", server.url());
        System.setProperty("sxbls.updateUrl", server.url());
        UserEntity.setInstance(null);
    }

    @After
    public void stopServer() {
        server.stop();
        if (replacement != null) replacement.stop(0);
        Glide.tearDown();
    }

    /**
     * Puts in the stub server's place, on its port, one that answers every request with 200 and
     * the body given for the end of its path (read at each request), or {"resultCode":"1"}.
     */
    protected void answerWith(final Map<String, String> bodies) throws IOException {
        server.stop();
        replacement = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        replacement.createContext("/", ex -> {
            String body = "{\"resultCode\":\"1\"}";
            for (Map.Entry<String, String> e : bodies.entrySet())
                if (ex.getRequestURI().getPath().trim().endsWith(e.getKey())) body = e.getValue();
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        replacement.start();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /** Waits until the latest toast says text. */
    protected static void waitForToast(final String text) {
        waitUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in through the login screen, as a user does, and waits until it closes. */
    protected static void login(String username, String password) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, username);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.tv_login).performClick();
        waitUntil("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /** The next activity started from the given one, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
