package com.cydelix.sk2.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.sk2.AppTestBase;
import com.cydelix.sk2.TestServer;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.UserInfo;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;


/**
 * Shared steps of the user area's screen tests: the stand-in server is started before the app
 * class loads; the main looper is idled while the app's requests run on their own threads.
 */
public abstract class UserTestBase extends AppTestBase {

    @Before
    public void resetServer() {
        server = TestServer.start();
        server.reset();
        // the session manager is a process-wide singleton: start each test signed out
        UserSessionManager.getInstance().logout2();
    }

    /** The next activity the given one started, waiting for it. */
    protected static Intent waitStarted(Activity activity) {
        final Intent[] started = new Intent[1];
        waitFor("an activity started by " + activity.getClass().getSimpleName(), () -> {
            started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null;
        });
        return started[0];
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
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Clicks the positive ("OK") button of the latest dialog. */
    protected static void clickDialogOk() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the button of the latest dialog that shows the given text. */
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

    /**
     * Runs the picker the caller just started for a result: opens it with its intent, taps the
     * row at the position of the given list, and hands its answer back to the caller.
     */
    protected static Activity pick(Activity caller, Class<? extends Activity> picker, int listId, int position) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        if (request == null || !picker.getName().equals(request.intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + picker.getSimpleName() + " to be started for a result");
        }
        // the same start is also queued as a plain started activity: take it off that queue too
        shadowOf(caller).getNextStartedActivity();
        Activity p = Robolectric.buildActivity(picker, request.intent).setup().get();
        ListView list = p.findViewById(listId);
        waitFor("rows in " + picker.getSimpleName(), () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
        shadowOf(caller).receiveResult(request.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        ShadowLooper.idleMainLooper();
        return p;
    }

    /** Asks the stand-in server for an SMS code the way the app does, and returns the code. */
    protected static String requestSmsCode(String mobile) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/v1/auth/getMobileCode").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(("{\"mobile\":\"" + mobile + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            c.getInputStream().close();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return server.lastSmsCode(mobile);
    }

    /** Mounts external storage and leaves a small photo at the given name there, as the camera would. */
    protected static String cameraPhoto(String name) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA");
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file.getPath();
    }

    /** Signs a seeded user in the way a finished login leaves the session: token and profile. */
    protected static UserInfo signIn(int uid, String mobile, String name) {
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setMobile(mobile);
        user.setName(name);
        if (uid == 1) {
            // the seeded profile of user 1: doctor at hospital 1, section 2, job title 1
            user.setType(1);
            user.setHospital(1);
            user.setSection(2);
            user.setProtitle(1);
        }
        UserSessionManager.getInstance().saveUserInfo(user);
        UserSessionManager.getInstance().saveToken(server.tokenFor(mobile));
        UserSessionManager.getInstance().saveYunCredentials("acc" + uid, "yun" + uid);
        return user;
    }
}
