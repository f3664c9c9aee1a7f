package com.valderel.asthmanageraz.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valderel.asthmanageraz.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app as its users do, with Robolectric as the Android host.
 * Starts the server stand-in, points the app at it (asthma.api.url), launches the launcher
 * Activity through the app's Application, lets the main looper run through the splash delay and
 * the requests, follows each Activity the app starts, prints each screen and saves a screenshot
 * of the last one as target/last-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /**
     * Exit code 0 only when every test in AppHost passed, so a calling script can check the run.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppHost.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Set before any Activity is built, so code that runs during setup already sees the
        // address.
        System.setProperty("asthma.api.url", Backend.start());
        Activity current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        print(current);
        // Follows at most 10 screen changes and stops early once 3 s pass with no new Activity
        // started.
        for (int i = 0; i < 10; i++) {
            run(3000);
            // A start without a component (an implicit intent) also ends the walk.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            // Class.forName or asSubclass throws if the class is missing or is not an Activity,
            // which fails the test.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(cls, next).setup().get();
            print(current);
        }
        // Gives the last screen 2 more seconds to finish loading before it is printed and
        // captured.
        run(2000);
        print(current);
        screenshot(current, new File("target/last-screen.png"));
        Backend.stop();
    }

    /** Runs the main looper for ms of real time, so timers and server answers arrive. */
    private static void run(long ms) throws InterruptedException {
        // Works in 100 ms steps, so ms is rounded up, e.g. 250 runs three steps.
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1x1, since createBitmap rejects a zero size when the view has not been laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
