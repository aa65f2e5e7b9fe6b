/*
 * Base for the pay and notification tests. It starts the test server once per class and clears the
 * app's notification singletons before the first test and after each one. It also gives helpers to
 * sign in, open or follow started activities, and read toasts, list rows and orders. The helpers
 * build activities with Robolectric's setup(), so each one is created, started and resumed before
 * a test touches it.
 */
package com.cydelix.sk2.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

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
        // Started in a static hook so the server exists before any test builds the app; the
        // singletons are cleared right after, so none are left over from an earlier class.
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
        // Each instance field is set to null by its name; if one of these fields is renamed in the
        // app, this fails at run time, not at compile time.
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(NotificationRepository.class, "instance", null);
        ReflectionHelpers.setStaticField(HomeGroupRepository.class, "instance", null);
        ReflectionHelpers.setStaticField(NotificationManager2.class, "instance", null);
    }

    /** Signs in seeded user 1 (Li Wei, wallet 50 + 20 recharged, pay password set) as a finished login leaves the session. */
    protected static void signIn() {
        // The session is filled directly, with a token the server issues for this mobile, so no
        // login screen runs.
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
        // The failure names both the expected class and the started one, which shows at once which
        // screen went elsewhere.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent.getComponent().getClassName());
        }
        return open(type, intent);
    }

    protected static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        // Gives an empty string when no toast has shown yet, so wait conditions can call equals
        // without a null check.
        return text == null ? "" : text.toString();
    }

    /** Rows of a list screen, without its header and footer rows. */
    protected static int rows(ListView list) {
        if (list.getAdapter() == null) {
            // Gives -1 while no adapter is set, so a wait for 0 or more rows cannot pass before
            // the list is ready.
            return -1;
        }
        // For example, an adapter count of 3 with one header and one footer gives 1 row.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The server's orders of user 1 of one kind ("video", "member", "recharge", "postage", "withdraw"). */
    protected static List<JsonObject> orders(String kind) {
        // Filters on uid 1, the user signIn uses; the list keeps the server table's order, which
        // the tests rely on when they read index 0 and 1.
        return server.table("orders").stream()
                .filter(o -> o.get("uid").getAsInt() == 1 && kind.equals(o.get("kind").getAsString()))
                .collect(Collectors.toList());
    }
}
