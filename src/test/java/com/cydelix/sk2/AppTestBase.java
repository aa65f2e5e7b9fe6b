package com.cydelix.sk2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.StubServer;

/**
 * Shared steps of the screen tests: the stand-in server is started before the app class loads and
 * put back to its seed before each test; the main looper is idled while the app's requests run on
 * their own threads.
 */
public abstract class AppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.start();
    }

    @Before
    public void resetServer() {
        server = TestServer.start();
        server.reset();
    }

    /** Idles the main looper until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Builds and shows the activity that the app's own starter, run from a plain screen, asked for. */
    protected static <T extends Activity> T open(Class<T> type, Consumer<Activity> starter) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the starter did not start " + type.getSimpleName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        ShadowLooper.idleMainLooper();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
