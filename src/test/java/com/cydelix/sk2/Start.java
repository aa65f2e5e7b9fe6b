/*
 * Runs the app under Robolectric as a command rather than a test and reports the screen it settles
 * on. A list of ActivityControllers serves as the back stack: launch pushes onto it, leave and
 * back pop finished activities, and follow drives these while draining the intents each activity
 * or the application started. A run can first sign in through the login screen, reading the SMS
 * code from the StubServer, and then open either the named activity with parsed extras or the
 * launcher intent. Finally report prints the stack and the visible texts and draws the window,
 * plus any showing dialog, into a PNG.
 */
package com.cydelix.sk2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start command (not a test of its own: its name does not end in Test). It starts the app the
 * way Android does under Robolectric: SKApp from the manifest, then the launcher SplashActivity,
 * with the stand-in backend server on loopback. It follows the activities started to the one the
 * app rests on, prints that screen (activity and visible texts) and saves a PNG of it to
 * target/screen.png.
 *
 * <pre>
 * mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 *     [-Dsk2.login=13800000001]                      sign in first through the login screen (SMS code)
 *     [-Dsk2.open=com.cydelix.sk2.view.MainActivity]  open this Activity instead of the splash screen
 *     [-Dsk2.extras=key=value,key2=12]                extras of that Activity's intent (ints, booleans, strings)
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /**
     * follow stops after 3000 ms of wall-clock time with no new activity opened and no step back.
     */
    private static final long QUIET_MS = 3000;
    /**
     * An upper bound on each follow call, even if activities keep starting.
     */
    private static final long MAX_MS = 60000;

    private static StubServer server;

    /**
     * In start order; the last element is the top activity, which back resumes after closing the
     * one above it.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = TestServer.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The property is printed as is, and "null" appears when it is unset.
        System.out.println("[start] server " + System.getProperty("sk2.server"));
        // The user allows what the splash screen asks for (storage, camera, microphone).
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO");

        String login = System.getProperty("sk2.login");
        String open = System.getProperty("sk2.open");
        Activity current = null;
        try {
            // A blank or absent login skips signing in.
            if (login != null && !login.trim().isEmpty()) {
                // Signing in ends on the main screen, the way the login screen leaves it.
                current = signIn(login.trim());
            }
            // An explicit activity wins over the launcher. After a sign-in, it opens on top of the
            // stack the sign-in left.
            if (open != null && !open.trim().isEmpty()) {
                Intent intent = new Intent().setClassName(app, open.trim());
                addExtras(intent, System.getProperty("sk2.extras"));
                current = follow(launch(intent));
            } else if (current == null) {
                // Only when there was neither a sign-in nor a named activity does the launcher
                // intent start the app.
                current = follow(launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
            }
        } finally {
            // report runs even when a later step throws, so the last activity reached is still
            // printed and saved.
            if (current != null) {
                report(current);
            }
        }
    }

    /** Signs in through the login screen with the SMS code the stand-in server sent. */
    private Activity signIn(String mobile) {
        Application app = RuntimeEnvironment.getApplication();
        // The class name is built from the application's package name, so it follows the package
        // the app runs under.
        Intent intent = new Intent().setClassName(app, app.getPackageName() + ".view.activity.login.LoginActivity");
        Activity login = launch(intent);
        ((EditText) login.findViewById(id(login, "phoneText"))).setText(mobile);
        // Idling lets the field's text watchers run before the click reads the number.
        idle(100);
        login.findViewById(id(login, "logon_mobile_get_code")).performClick();
        // Polls for up to 15 s of wall-clock time until the server has recorded a code for this
        // number, moving the looper on between checks.
        long end = System.currentTimeMillis() + 15000;
        while (server.lastSmsCode(mobile) == null && System.currentTimeMillis() < end) {
            idle(50);
        }
        String code = server.lastSmsCode(mobile);
        if (code == null) {
            throw new AssertionError("no SMS code for " + mobile + " (not an account of the seed data?)");
        }
        ((EditText) login.findViewById(id(login, "vr_code"))).setText(code);
        idle(100);
        login.findViewById(id(login, "login_button")).performClick();
        // The login screen's own starts, such as the main screen, are followed from here.
        Activity next = follow(login);
        System.out.println("[start] signed in as " + mobile + ", now on " + next.getClass().getName());
        return next;
    }

    private static int id(Activity activity, String name) {
        // Ids are looked up by resource name at runtime instead of through the generated R class.
        // An unknown name gives 0.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private Activity launch(Intent intent) {
        Class<? extends Activity> cls = resolve(intent);
        System.out.println("[start] open " + cls.getName());
        // setup takes the activity through create, start and resume and makes it visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // Pushed as the new top of the stack.
        controllers.add(controller);
        idle(50);
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        // An implicit intent is resolved through the package manager, and the resolved component
        // is written back so later checks see an explicit intent.
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new AssertionError("no activity for " + intent);
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        }
        try {
            // The cast is unchecked: a class that is not an Activity passes here and fails only
            // when it is built.
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity class " + component.getClassName(), e);
        }
    }

    /**
     * Idles the main looper (the clock moves on) and opens each activity started, by the current
     * one or by the application context, on top of the back stack; a finished top activity is
     * closed and the one beneath resumed. Stops once nothing changes for a few seconds.
     */
    private Activity follow(Activity current) {
        Application app = RuntimeEnvironment.getApplication();
        long quietSince = System.currentTimeMillis();
        long end = quietSince + MAX_MS;
        // The loop ends at the hard limit or after QUIET_MS with nothing changing, whichever comes
        // first.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < QUIET_MS) {
            idle(100);
            // Robolectric hands the started intents back newest first: open them in start order.
            List<Intent> started = new ArrayList<>();
            Intent next;
            // Each call takes one intent. The application's starts are read only when the current
            // activity has none left.
            while ((next = shadowOf(current).getNextStartedActivity()) != null
                    || (next = shadowOf(app).getNextStartedActivity()) != null) {
                // Inserting at the front reverses the newest-first order. For example, starts A
                // then B come back as B, A and are opened A, B.
                started.add(0, next);
            }
            for (Intent intent : started) {
                Activity previous = current;
                // The new activity is set up before the previous one is stopped, so the stack
                // never goes empty in between.
                current = launch(intent);
                leave(previous);
                // Every opened activity restarts the quiet timer.
                quietSince = System.currentTimeMillis();
            }
            // Going back is considered only on a round with no new starts, so a finish that also
            // starts another screen is handled by leave.
            if (started.isEmpty() && current.isFinishing()) {
                Activity beneath = back(current);
                // When nothing is left beneath, current stays the finished activity until the loop
                // ends, and report marks it finishing.
                if (beneath != null) {
                    current = beneath;
                    quietSince = System.currentTimeMillis();
                }
            }
        }
        return current;
    }

    /** Takes a stopped activity off the stack; closes it too when it finished. */
    private void leave(Activity activity) {
        ActivityController<? extends Activity> controller = controllerOf(activity);
        if (controller != null) {
            // A stopped activity stays on the stack for a later back, unless it is finishing.
            controller.pause().stop();
            if (activity.isFinishing()) {
                controller.destroy();
                controllers.remove(controller);
            }
        }
    }

    /** Closes the finished top activity and resumes the one beneath it, if any is left. */
    private Activity back(Activity finished) {
        ActivityController<? extends Activity> controller = controllerOf(finished);
        if (controller != null) {
            // A finished top activity gets the full teardown and leaves the stack.
            controller.pause().stop().destroy();
            controllers.remove(controller);
        }
        if (controllers.isEmpty()) {
            return null;
        }
        ActivityController<? extends Activity> beneath = controllers.get(controllers.size() - 1);
        System.out.println("[start] back to " + beneath.get().getClass().getName());
        // restart then resume mirrors a stopped activity coming back to the front.
        beneath.restart().resume();
        return beneath.get();
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            // Compared by identity, so only the exact instance that was built matches.
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    private static void idle(long millis) {
        // The looper clock moves on by the given time, running everything that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            // The real 20 ms sleep lets the app's request threads progress. An interrupt is only
            // re-flagged, not thrown.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void addExtras(Intent intent, String extras) {
        if (extras == null || extras.trim().isEmpty()) {
            return;
        }
        // Pairs are split on commas, so values cannot contain commas. For "a=12,b=true,c=x,=y", a
        // becomes int 12, b boolean true and c the string "x", while "=y" is skipped because its
        // key is empty.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            // At most nine digits always fits in an int, so parseInt cannot overflow here;
            // "1234567890" stays a string. Only lower-case "true" and "false" become booleans.
            if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    private void report(Activity activity) throws IOException {
        for (ActivityController<? extends Activity> controller : controllers) {
            // Everything still on the stack besides the reported activity is listed first, bottom
            // to top.
            if (controller.get() != activity) {
                System.out.println("[start] beneath: " + controller.get().getClass().getName());
            }
        }
        View decor = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed is ignored.
        View dialogDecor = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;

        System.out.println("[start] screen: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        for (String text : texts) {
            System.out.println("[start]   " + text);
        }
        if (dialogDecor != null) {
            System.out.println("[start] dialog:");
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(dialogDecor, dialogTexts);
            for (String text : dialogTexts) {
                System.out.println("[start]   " + text);
            }
        }

        // The fallback applies when the decor was never laid out. It matches a 360x640 dp screen
        // at xhdpi's 2x density.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 720;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Draws the window as it is now. Native graphics mode lets the drawing hold real pixels.
        decor.draw(canvas);
        if (dialogDecor != null && dialogDecor.getWidth() > 0) {
            // A translucent black layer dims the screen under the dialog.
            canvas.drawColor(Color.argb(100, 0, 0, 0));
            canvas.save();
            // Centers the dialog; for example, a 600-pixel-wide dialog on a 720-pixel screen is
            // shifted 60 pixels right.
            canvas.translate((width - dialogDecor.getWidth()) / 2f, (height - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screen.png");
        // The path is relative to the working directory, and missing folders are created.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] saved " + file.getAbsolutePath() + " (" + width + "x" + height + ")");
    }

    /** Texts of the shown TextViews (buttons and fields included), top to bottom as laid out. */
    private static void collectTexts(View view, List<String> out) {
        // Off-screen views (e.g. the other pages of a ViewPager) have no visible rectangle.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        // Buttons and edit fields are TextViews, so their labels and typed text are listed too.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) {
                // An empty field falls back to its hint in brackets; a hint "Phone" gives
                // "(Phone)".
                text = ((TextView) view).getHint();
                if (text != null && text.length() > 0) {
                    text = "(" + text + ")";
                }
            }
            // Whitespace-only text is dropped, and newlines become spaces, so each view gives at
            // most one line.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth-first in child order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
