/*
 * Shared base for Robolectric screen tests of the app. A static StubServer comes from
 * TestServer.start before the class runs and is fetched and reset again before each test, and any
 * queued PayTask answer is cleared after each test. The helpers move the main looper's clock on
 * while polling wall-clock time, which gives the app's background requests time to finish. They
 * also read texts from the view tree, click views and dialog buttons, and create a paid order by
 * calling FeedApi directly and then marking that order paid on the server. Every helper that
 * clicks idles the main looper at once, so posted work has run before the test's next line.
 */
package com.cydelix.sk2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.net.FeedApi;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.StubServer;

/**
 * Shared steps of the screen tests: the stand-in server is started before the app class loads and
 * put back to its seed before each test; the main looper is idled, with its clock moving on, while
 * the app's requests run on their own threads.
 */
public abstract class AppTestBase {

    /**
     * Static so the class-level setup and each test share it. It is reassigned before every test,
     * and paidOrder reads it when marking an order paid.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.start();
    }

    @Before
    public void resetServer() {
        // The field is assigned again from TestServer.start before reset, so it holds whatever
        // instance that call returns at this point.
        server = TestServer.start();
        server.reset();
    }

    /** A payment answer a test set and did not use goes back to unpaid. */
    @After
    public void resetPayAnswer() {
        // Passing null clears an answer queued by a test that never reached the payment.
        PayTask.answerNextPayWith(null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Moves the main looper's clock on by the given time, running what falls due. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper in 50 ms steps until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The 15-second limit is wall-clock time, not looper time. Each round moves the looper on
        // 50 ms and then sleeps 20 ms, so threads outside the looper can make progress. A
        // condition that is already true still costs one 50 ms idle, because it is checked after
        // idling.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle(50);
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

    /** The next activity the given one (or the application) started, waiting for it. */
    protected static Intent waitStarted(Activity activity) {
        // A one-element array, because the lambda can only capture effectively final locals yet
        // must hand the intent back.
        final Intent[] started = new Intent[1];
        waitFor("an activity started by " + activity.getClass().getSimpleName(), () -> {
            // Each call takes the next recorded start from the shadow. The activity's own starts
            // are checked first and the application's only when it has none.
            started[0] = shadowOf(activity).getNextStartedActivity();
            if (started[0] == null) {
                started[0] = shadowOf(activity.getApplication()).getNextStartedActivity();
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Builds and shows the activity that the app's own starter, run from a plain screen, asked for. */
    protected static <T extends Activity> T open(Class<T> type, Consumer<Activity> starter) {
        // A bare Activity that is set up only to give the starter a Context whose started intents
        // can be read back.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started component's class name must equal the requested type's name exactly. A
        // subclass or another screen fails here.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the starter did not start " + type.getSimpleName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        // Idling runs any work posted by text watchers before the test continues.
        ShadowLooper.idleMainLooper();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** All texts shown under the view (on screen), joined by new lines. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // true: invisible subtrees are skipped, so the result holds only what is on screen.
        collect(view, sb, true);
        return sb.toString();
    }

    /** Every text shown on the activity's screen, one per line. */
    protected static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static void waitForText(Activity activity, String text) {
        try {
            // waitFor's timeout message is caught so the current screen texts can be added to it.
            waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> screen(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the screen shows:\n" + screen(activity));
        }
    }

    /** All texts of the latest dialog shown, or "" when none is showing. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // false: hidden views inside the dialog are read too, unlike screen texts.
        collect(dialog.getWindow().getDecorView(), sb, false);
        return sb.toString();
    }

    /** Clicks the positive ("OK") button of the latest dialog. */
    protected static void clickDialogOk() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog showing");
        }
        // Both the support-library AlertDialog and the platform AlertDialog expose the positive
        // button under the same id.
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the shown button of the latest dialog that has the given label. */
    protected static void clickDialogButton(String label) {
        // Uses the latest dialog without checking that it is showing; findButton itself still
        // requires the button to be shown.
        Button button = findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (button == null) {
            throw new AssertionError("no dialog button " + label + " in: " + dialogText());
        }
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void collect(View view, StringBuilder sb, boolean visibleOnly) {
        // An invisible or gone view cuts off its whole subtree, children included.
        if (visibleOnly && view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Buttons and edit fields are TextViews, so their labels and contents are included.
            // Each text ends with a newline, so an empty text becomes an empty line.
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb, visibleOnly);
            }
        }
    }

    private static Button findButton(View view, String label) {
        // contentEquals compares against the CharSequence label, so styled text matches its plain
        // characters. isShown also requires every ancestor to be visible. The search is
        // depth-first, and the first match in child order wins.
        if (view instanceof Button && label.contentEquals(((Button) view).getText()) && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button b = findButton(group.getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Writes a small photo (a blue PNG) to the file and gives back its path. */
    protected static String writePhoto(File file) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getPath();
    }

    /**
     * The seed holds no paid order: the app's own order call (pay/getwechatpay with "vid" and its "limitation" for a video, "amount"
     * for a recharge) makes one for the signed-in user, unpaid, and the test's own setOrderPaid marks it paid.
     */
    protected static void paidOrder(String key, Object value) {
        // Wraps one key and value, such as "amount" for a recharge, in a single-entry map for the
        // overload below.
        paidOrder(Collections.<String, Object>singletonMap(key, value));
    }

    protected static void paidOrder(java.util.Map<String, Object> params) {
        // The order is made through the same client call the app uses, with the signed-in user's
        // current token. The call runs on the test thread, not through the looper.
        HttpResp made = FeedApi.getWechatPay("AppTestBase", params, UserSessionManager.getInstance().getToken(), null);
        // Fails if the call gave no response, if its code is not 1, or if the server did not know
        // the returned "ordersn" when asked to mark it paid.
        if (made == null || made.getCode() != 1 || !server.setOrderPaid(made.parseData(JsonObject.class).get("ordersn").getAsString())) {
            throw new AssertionError("no paid order for " + params);
        }
    }
}
