/*
 * Helpers shared by the video tests on top of CoreTestBase. Screens are reached the way the app
 * reaches them: a starter runs, and the intent it queued is popped and built into a live activity.
 * A starter that opens the wrong screen therefore fails at once. Clicks are found by visible label
 * in a view tree, and checks read the rows the server stored, often by reference.
 */
package com.cydelix.sk2.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.sk2.core.CoreTestBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Steps the video and find tests share, on top of the core steps (server start, fresh app state,
 * sign-in, waiting): start a screen through the app's own starter, read a screen's texts, find a
 * dialog, and read what the stand-in server stored.
 */
public abstract class VideoTestBase extends CoreTestBase {

    /** Runs the app's starter, then builds and shows the activity it asked for. */
    protected static <T extends Activity> T open(Class<T> type, Runnable starter) {
        starter.run();
        // getNextStartedActivity pops the oldest queued intent, so only the first screen a starter
        // starts is checked and built.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // A null intent means the starter started nothing; that case and a wrong class both fail
        // with the type's name.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the starter did not start " + type.getSimpleName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A plain screen to start other screens from, for starters that need an activity. */
    protected static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Clicks the shown view under the root whose text is the given label. */
    protected static boolean clickText(View root, String label) {
        // Hidden and gone subtrees are skipped whole, so a label on a view the user cannot see is
        // never clicked.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            root.performClick();
            // A short idle lets the click's posted work run before the caller checks its effects.
            idle(50);
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The first match in depth-first order wins and stops the search.
                if (clickText(group.getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the given label in the latest dialog. */
    protected static void clickInDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !clickText(dialog.getWindow().getDecorView(), label)) {
            throw new AssertionError("no \"" + label + "\" in the dialog: " + dialogText());
        }
    }

    /** Puts the device on wifi, so videos play without the mobile-data prompt. */
    protected static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The rows of a store table of the stand-in server. */
    protected static List<JsonObject> table(String name) {
        return server.table(name);
    }
}
