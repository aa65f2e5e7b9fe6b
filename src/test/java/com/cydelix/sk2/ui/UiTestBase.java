package com.cydelix.sk2.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cydelix.sk2.AppTestBase;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.UserInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;


/**
 * Shared steps of the ui tests: the stand-in server starts before the app class loads; a seeded
 * doctor signs in; screens are opened through the app's own starters; the main looper is idled
 * while requests run on their own threads; a page's script is played by calling the JS bridge the
 * app gave the WebView as "native".
 */
public abstract class UiTestBase extends AppTestBase {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs a seeded doctor in the way a finished login leaves the session: token, profile and IM account. */
    protected static UserInfo signIn(int uid, String mobile, String name, boolean verified) {
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setMobile(mobile);
        user.setName(name);
        user.setVerified(verified ? 1 : 0);
        UserSessionManager.getInstance().saveUserInfo(user);
        UserSessionManager.getInstance().saveToken(server.tokenFor(mobile));
        // the seeded IM account of that doctor (acc1/yun1, ...)
        UserSessionManager.getInstance().saveYunCredentials("acc" + uid, "yun" + uid);
        return user;
    }

    /** Every visible text on the screen, one per line. */
    protected static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb, true);
        return sb.toString();
    }

    protected static void waitForText(Activity activity, String text) {
        waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> screen(activity).contains(text));
    }

    /** The next activity the given one (or the application) started, waiting for it. */
    protected static Intent waitStarted(Activity activity) {
        final Intent[] started = new Intent[1];
        waitFor("an activity started by " + activity.getClass().getSimpleName(), () -> {
            started[0] = shadowOf(activity).getNextStartedActivity();
            if (started[0] == null) {
                started[0] = shadowOf(app()).getNextStartedActivity();
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** All texts of the latest dialog, or "" when none is showing. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb, false);
        return sb.toString();
    }

    /** Clicks the shown button of the latest dialog that carries the given text. */
    protected static void clickDialogButton(String label) {
        Button button = findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (button == null) {
            throw new AssertionError("no dialog button " + label + " in: " + dialogText());
        }
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Calls a method of the WebView's "native" bridge with string arguments, as a page's script does. */
    protected static void js(WebView webView, String method, String... args) {
        Object bridge = shadowOf(webView).getJavascriptInterface("native");
        if (bridge == null) {
            throw new AssertionError("no JS bridge \"native\" on the page");
        }
        try {
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            Method m = bridge.getClass().getMethod(method, types);
            m.setAccessible(true);
            m.invoke(bridge, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** A small photo in the app's files, as a picker hands it over. */
    protected static String photo(String name) {
        File file = new File(app().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getPath();
    }

    private static void collect(View view, StringBuilder sb, boolean visibleOnly) {
        if (visibleOnly && view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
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
}
