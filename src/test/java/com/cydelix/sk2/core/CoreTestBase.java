/*
 * Base of the core tests that returns the app's static state to a new install before each test and
 * provides session and navigation helpers. resetAppState rebinds the singletons that outlive
 * Robolectric's per-test Application, clears the shared user prefs, rebuilds the database manager
 * and grants the splash permissions. signIn then writes a complete session, and startedBy reads
 * back what an activity launched. The server field and the waiting helpers come from AppTestBase.
 */
package com.cydelix.sk2.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;

import com.cydelix.sk2.AppTestBase;
import com.cydelix.sk2.app.UserInfoCache;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.database.DatabaseManager;
import com.cydelix.sk2.view.SplashActivity;
import com.cydelix.sk2.entry.UserInfo;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shared steps of the core tests: the stand-in server starts before the app class loads; the main
 * looper is idled with the clock moving on while requests run on their own threads.
 */
public abstract class CoreTestBase extends AppTestBase {

    /**
     * Runs before each test of every subclass, so no login, database state or firstLaunch value
     * carries over from an earlier test.
     */
    @Before
    public void resetApp() throws Exception {
        resetAppState();
    }

    /**
     * Robolectric gives each test a new Application but keeps the app's static singletons: point
     * them at this test's application and start from a new install.
     */
    private static void resetAppState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // xUtils keeps the first application it was given (x.app()).
        Field xApp = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
        xApp.setAccessible(true);
        xApp.set(null, app);
        // Session and profile cache share this one file; clearing it with commit removes an
        // earlier test's login before anything reads it.
        SharedPreferences prefs = app.getSharedPreferences("pref_user_info", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
        // Both singletons still hold prefs from an earlier Application; this points them at the
        // file just cleared.
        setField(UserSessionManager.getInstance(), "prefs", prefs);
        setField(UserInfoCache.getInstance(), "prefs", prefs);
        // Drops a profile held in memory from an earlier test, so it cannot survive the cleared
        // prefs.
        setField(UserInfoCache.getInstance(), "userInfo", null);
        Field db = DatabaseManager.class.getDeclaredField("instance");
        db.setAccessible(true);
        // With the instance cleared, init builds the database manager for this test's application.
        db.set(null, null);
        DatabaseManager.init(app, 12);
        // AppStartTest sets this to false; restoring it keeps the splash delay as the default for
        // each test.
        SplashActivity.firstLaunch = true;
        // The user allows what the splash screen asks for.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Class names of the activities the given one started, in start order, waiting for the first. */
    protected static List<String> startedBy(Activity activity) {
        // Only the first start is waited for; the rest are drained without waiting, so starts made
        // after this call are not included.
        List<String> names = new ArrayList<>();
        names.add(waitStarted(activity).getComponent().getClassName());
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            names.add(next.getComponent().getClassName());
        }
        // Robolectric hands them back newest first.
        Collections.reverse(names);
        return names;
    }

    /**
     * Leaves the session as a finished login of the seeded account does: token, IM account and
     * the cached profile.
     */
    protected static UserInfo signIn(int uid, String mobile, String name, String accid, String yunToken) {
        // Hospital 1, section 2 and verified 1 are fixed: ProfileTabTest expects their names and
        // the SUCCESS status, and HomeFeedTest sets verified back to 0 itself.
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setMobile(mobile);
        user.setName(name);
        user.setHospital(1);
        user.setSection(2);
        user.setType(1);
        user.setVerified(1);
        UserSessionManager.getInstance().saveUserInfo(user);
        // The token comes from the server, so the server accepts it when the start checks it.
        UserSessionManager.getInstance().saveToken(server.tokenFor(mobile));
        // The IM credentials are needed as well: SessionRulesTest shows that an empty IM token
        // makes isLoggedIn false.
        UserSessionManager.getInstance().saveYunCredentials(accid, yunToken);
        return user;
    }

    /**
     * Uid 1 and account "acc1" are what SessionRulesTest and CommunityRanksTest rely on.
     */
    protected static UserInfo signInLiWei() {
        return signIn(1, "13800000001", "Li Wei", "acc1", "yun1");
    }
}
