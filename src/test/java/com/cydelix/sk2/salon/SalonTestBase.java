package com.cydelix.sk2.salon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.sk2.AppTestBase;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.UserInfo;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;


/**
 * Steps the salon tests share: the stand-in server is started before the app class loads and reset
 * before each test; a seeded doctor is signed in; screens are opened through the app's own starters;
 * the main looper is idled while the app's requests run on their own threads.
 */
public abstract class SalonTestBase extends AppTestBase {

    /** Signs a seeded doctor in the way a finished login leaves the session: token and profile. */
    protected static void signIn(int uid, String mobile, String name) {
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setMobile(mobile);
        user.setName(name);
        UserSessionManager.getInstance().saveUserInfo(user);
        UserSessionManager.getInstance().saveToken(server.tokenFor(mobile));
    }

    /** Idles the main looper until the condition holds (requests answer on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // the app's clock moves on too, so delayed work (the search pause, retries) comes due
            shadowOf(android.os.Looper.getMainLooper()).idleFor(20, java.util.concurrent.TimeUnit.MILLISECONDS);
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

    /** Every text shown on the screen, one per line. */
    protected static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectTexts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), sb);
            }
        }
    }

    /** The texts of every row of the screen's list: the list is scrolled through, row by row. */
    protected static String listText(Activity activity) {
        android.support.v7.widget.RecyclerView list =
                (android.support.v7.widget.RecyclerView) activity.findViewById(com.cydelix.sk2.R.id.recycler_view);
        StringBuilder sb = new StringBuilder();
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            collectTexts(list, sb);
        }
        return sb.toString();
    }

    protected static void waitForListText(Activity activity, String text) {
        waitFor("\"" + text + "\" in the list of " + activity.getClass().getSimpleName(), () -> listText(activity).contains(text));
    }

    protected static void waitForText(Activity activity, String text) {
        try {
            waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> screen(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the screen shows:\n" + screen(activity));
        }
    }
}
