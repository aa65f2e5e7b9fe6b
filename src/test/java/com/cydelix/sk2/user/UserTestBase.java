/*
 * Gives every user-area screen test the same start and the same helpers: before each test the
 * shared server is started and reset and the session is cleared, and the static helpers then play
 * the parts that other apps and earlier steps would play. pick completes a picker started for a
 * result, requestSmsCode asks the server for a code over HTTP, cameraPhoto writes a photo to
 * mounted external storage, and signIn fills the session as a finished login would. The helpers
 * use the server field, so they work only after resetServer has run.
 */
package com.cydelix.sk2.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;

import com.cydelix.sk2.AppTestBase;
import com.cydelix.sk2.TestServer;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.UserInfo;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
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
        // start runs for every test and reset follows it, so each test begins with the server's
        // seeded tables.
        server = TestServer.start();
        server.reset();
        // the session manager is a process-wide singleton: start each test signed out
        UserSessionManager.getInstance().logout();
    }

    /**
     * Runs the picker the caller just started for a result: opens it with its intent, taps the
     * row at the position of the given list, and hands its answer back to the caller.
     */
    protected static Activity pick(Activity caller, Class<? extends Activity> picker, int listId, int position) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        // A wrong or missing start fails here with a clear message instead of a null pointer later
        // on.
        if (request == null || !picker.getName().equals(request.intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + picker.getSimpleName() + " to be started for a result");
        }
        // the same start is also queued as a plain started activity: take it off that queue too
        shadowOf(caller).getNextStartedActivity();
        Activity p = Robolectric.buildActivity(picker, request.intent).setup().get();
        ListView list = p.findViewById(listId);
        // The count must exceed position so the row to tap has loaded.
        waitFor("rows in " + picker.getSimpleName(), () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        // The row view, position and id are passed so the picker's listener sees what a real tap
        // gives.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
        // Robolectric does not route results back by itself: the picker's code and data are
        // delivered by hand, and the looper is idled so the caller's follow-up work runs.
        shadowOf(caller).receiveResult(request.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        ShadowLooper.idleMainLooper();
        return p;
    }

    /** Asks the stand-in server for an SMS code the way the app does, and returns the code. */
    protected static String requestSmsCode(String mobile) {
        try {
            // The request goes straight to the server with the JSON body {"mobile": ...}.
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/v1/auth/getMobileCode").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = c.getOutputStream()) {
                os.write(("{\"mobile\":\"" + mobile + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            // The body is never read; opening the stream completes the request, and an error
            // status throws, which becomes the AssertionError below.
            c.getInputStream().close();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The code is read from the server's record, not from the response.
        return server.lastSmsCode(mobile);
    }

    /** Mounts external storage and leaves a small photo at the given name there, as the camera would. */
    protected static String cameraPhoto(String name) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage and camera permissions are granted so screens that check them go on to use the
        // file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA");
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        // Callers use the returned string as the path of the photo file.
        return writePhoto(file);
    }

    /** Signs a seeded user in the way a finished login leaves the session: token and profile. */
    protected static UserInfo signIn(int uid, String mobile, String name) {
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setMobile(mobile);
        user.setName(name);
        // Only uid 1 gets work data, so tests that need a complete profile sign in as user 1.
        if (uid == 1) {
            // the seeded profile of user 1: doctor at hospital 1, section 2, job title 1
            user.setType(1);
            user.setHospital(1);
            user.setSection(2);
            user.setProtitle(1);
        }
        UserSessionManager.getInstance().saveUserInfo(user);
        // The token comes from the server for this mobile, so the app's requests go out as this
        // user.
        UserSessionManager.getInstance().saveToken(server.tokenFor(mobile));
        // The yun credentials are built from the uid, giving each user distinct values.
        UserSessionManager.getInstance().saveYunCredentials("acc" + uid, "yun" + uid);
        return user;
    }
}
