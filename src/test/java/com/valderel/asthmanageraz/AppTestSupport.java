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

import java.lang.reflect.Field;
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
        // Set before the network singletons are dropped, so the ones the app builds next use this
        // address.
        System.setProperty("asthma.api.url", Backend.start());
        Backend.reset();
        clear(RestClient.class, "mRestClient");
        clear(ParamsAesEncryption.class, "paramsAesEncryption");
        clear(BaseCommonInit.class, "baseCommonInit");
    }

    /**
     * Nulls a private static field. A renamed field throws NoSuchFieldException and fails setup.
     */
    private static void clear(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper for about ms of real time. */
    public static void run(long ms) {
        // Sleeping lets other threads post their answers, then the looper clock advances the same
        // 50 ms. ms rounds up to steps of 50: 120 gives three steps.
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
        // T must match the class the intent names, or the caller's assignment throws
        // ClassCastException.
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
        // Gives the login request and what follows it a second.
        run(1000);
        return login;
    }
}
