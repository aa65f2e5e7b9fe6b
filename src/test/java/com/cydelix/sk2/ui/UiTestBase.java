/*
 * Lets ui tests sign in a seeded doctor, including the IM login, and play a page's script through
 * the WebView's "native" bridge. js finds the bridge method by name and argument count and calls
 * it by reflection, then idles the main looper so work posted by the bridge is done before the
 * test checks. photo writes a picture file into the app's files directory.
 */
package com.cydelix.sk2.ui;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.cydelix.sk2.AppTestBase;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.UserInfo;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;


/**
 * Shared steps of the ui tests: the stand-in server starts before the app class loads; a seeded
 * doctor signs in; screens are opened through the app's own starters; the main looper is idled
 * while requests run on their own threads; a page's script is played by calling the JS bridge the
 * app gave the WebView as "native".
 */
public abstract class UiTestBase extends AppTestBase {

    /** Signs a seeded doctor in the way a finished login leaves the session: token, profile and IM account. */
    protected static UserInfo signIn(int uid, String mobile, String name, boolean verified) {
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setMobile(mobile);
        user.setName(name);
        // Verification is stored as 1 or 0, and the member and reservation tests branch on it.
        user.setVerified(verified ? 1 : 0);
        UserSessionManager.getInstance().saveUserInfo(user);
        UserSessionManager.getInstance().saveToken(server.tokenFor(mobile));
        // the seeded IM account of that doctor (acc1/yun1, ...)
        UserSessionManager.getInstance().saveYunCredentials("acc" + uid, "yun" + uid);
        return user;
    }

    /** Calls a method of the WebView's "native" bridge with string arguments, as a page's script does. */
    protected static void js(WebView webView, String method, String... args) {
        Object bridge = shadowOf(webView).getJavascriptInterface("native");
        if (bridge == null) {
            throw new AssertionError("no JS bridge \"native\" on the page");
        }
        try {
            // Every parameter is taken as String, so two arguments look up method(String, String);
            // a null argument still counts toward the number.
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            Method m = bridge.getClass().getMethod(method, types);
            // setAccessible lets a public method be called on a bridge class that is not public.
            m.setAccessible(true);
            // The cast spreads the array as separate arguments instead of passing it as one.
            m.invoke(bridge, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            // Reflection failures, such as a missing method or one that throws, become test
            // failures that carry the cause.
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** A small photo in the app's files, as a picker hands it over. */
    protected static String photo(String name) {
        // The file sits in the app's own files directory, so the editor can read it like a picked
        // photo.
        File file = new File(app().getFilesDir(), name);
        return writePhoto(file);
    }
}
