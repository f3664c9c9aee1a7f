package com.valderel.asthmanageraz;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valderel.asthmanageraz.network.BaseCommonInit;
import com.valderel.asthmanageraz.network.ParamsAesEncryption;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ui.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;

import stub.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the server stand-in, running the main looper in real time (the app's
 * timers and the server's answers arrive on other threads), the next screen the app started, and
 * a user signed in through LoginActivity.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Starts (once per sandbox) and resets the server stand-in and points the app at it. The
     * app's network singletons keep the context of the test that made them, so they are dropped.
     */
    public static void backend() throws Exception {
        System.setProperty("asthma.api.url", Backend.start());
        Backend.reset();
        clear(RestClient.class, "mRestClient");
        clear(ParamsAesEncryption.class, "paramsAesEncryption");
        clear(BaseCommonInit.class, "baseCommonInit");
    }

    private static HttpServer sFailing;
    private static volatile String sFailingPath;

    /**
     * Points the app at a loopback server that answers HTTP 500 to each request whose path
     * contains path, and passes every other request on to the server stand-in. backend() undoes it.
     */
    public static synchronized void httpErrorOn(String path) throws Exception {
        sFailingPath = path;
        if (sFailing == null) {
            final String target = Backend.baseUrl();
            sFailing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            sFailing.createContext("/", ex -> {
                byte[] answer = "server error".getBytes();
                int status = 500;
                String uri = ex.getRequestURI().getPath();
                if (!uri.contains(sFailingPath)) {
                    HttpURLConnection c = (HttpURLConnection) new URL(target + uri.substring(1)).openConnection();
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
                    try (OutputStream out = c.getOutputStream(); InputStream in = ex.getRequestBody()) {
                        out.write(in.readAllBytes());
                    }
                    status = c.getResponseCode();
                    try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                        answer = in.readAllBytes();
                    }
                    ex.getResponseHeaders().set("Content-Type", c.getContentType());
                }
                ex.sendResponseHeaders(status, answer.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(answer);
                }
            });
            sFailing.start();
        }
        System.setProperty("asthma.api.url", "http://127.0.0.1:" + sFailing.getAddress().getPort() + "/");
        clear(RestClient.class, "mRestClient");
    }

    private static void clear(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper for about ms of real time. */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The next Activity the app started (any screen or fragment), or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next started Activity's class name, skipping none; null when nothing was started. */
    public static String nextName() {
        Intent intent = next();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Starts the screen the intent names, as the system would. */
    public static <T extends Activity> T open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Signs in through LoginActivity with the SMS code the stand-in sent; returns the screen. */
    public static LoginActivity signIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_edit)).setText(phone);
        login.findViewById(R.id.login_send_code_btn).performClick();
        run(500);
        ((EditText) login.findViewById(R.id.login_code_edit)).setText(Backend.lastCode(phone));
        login.findViewById(R.id.login_btn).performClick();
        run(1000);
        return login;
    }
}
