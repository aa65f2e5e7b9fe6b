package com.cydelix.sk2.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.sk2.AppTestBase;
import com.cydelix.sk2.TestServer;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.database.DatabaseHelper;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.notification.core.NotificationManager2;
import com.cydelix.sk2.notification.repository.HomeGroupRepository;
import com.cydelix.sk2.notification.repository.NotificationRepository;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;


/**
 * Shared steps of the wallet, payment and notification tests: the stand-in server starts before
 * the app class loads and is put back to its seed before each test; a seeded user is signed in.
 */
public abstract class PayTestBase extends AppTestBase {

    @BeforeClass
    public static void startServer() {
        server = TestServer.start();
        forgetAppSingletons();
    }

    /**
     * The app keeps its notification store in singletons made for one process start; each test is
     * a new start, so they go before the next test's app is made.
     */
    @After
    public void forgetSingletons() {
        forgetAppSingletons();
    }

    private static void forgetAppSingletons() {
        com.netease.nimlib.sdk.InMemoryIM.reset();
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(NotificationRepository.class, "instance", null);
        ReflectionHelpers.setStaticField(HomeGroupRepository.class, "instance", null);
        ReflectionHelpers.setStaticField(NotificationManager2.class, "instance", null);
    }

    /** Signs in seeded user 1 (Li Wei, wallet 50 + 20 recharged, pay password set) as a finished login leaves the session. */
    protected static void signIn() {
        UserInfo user = new UserInfo();
        user.setUid(1);
        user.setMobile("13800000001");
        user.setName("Li Wei");
        user.setPayPwd(1);
        UserSessionManager.getInstance().saveUserInfo(user);
        UserSessionManager.getInstance().saveToken(server.tokenFor("13800000001"));
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity the given one started (waiting for it), checking its class. */
    protected static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        Intent intent = waitStarted(from);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent.getComponent().getClassName());
        }
        return open(type, intent);
    }

    protected static Intent waitStarted(Activity activity) {
        final Intent[] started = new Intent[1];
        waitFor("an activity started by " + activity.getClass().getSimpleName(), () -> {
            started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null;
        });
        return started[0];
    }

    protected static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text.toString();
    }

    /** Rows of a list screen, without its header and footer rows. */
    protected static int rows(ListView list) {
        if (list.getAdapter() == null) {
            return -1;
        }
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** All texts of the latest dialog shown, or "" when none is showing. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Clicks the positive (OK) button of the latest dialog. */
    protected static void clickDialogOk() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof android.support.v7.app.AlertDialog) || !dialog.isShowing()) {
            throw new AssertionError("no dialog showing");
        }
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the shown dialog button with this label (a dialog's positive button when label is null). */
    protected static void clickDialogButton(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = findButton(dialog.getWindow().getDecorView(), label);
        if (button == null) {
            throw new AssertionError("no dialog button " + label + " in: " + dialogText());
        }
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Button findButton(View view, String label) {
        if (view instanceof Button && view.isShown() && (label == null || label.contentEquals(((Button) view).getText()))) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** The server's orders of user 1 of one kind ("video", "member", "recharge", "postage", "withdraw"). */
    protected static List<JsonObject> orders(String kind) {
        return server.table("orders").stream()
                .filter(o -> o.get("uid").getAsInt() == 1 && kind.equals(o.get("kind").getAsString()))
                .collect(Collectors.toList());
    }
}
