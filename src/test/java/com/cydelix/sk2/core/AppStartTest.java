/*
 * Builds SplashActivity against the stub backend and checks where it routes. A new install gets
 * login with the guide pages and the server's dictionary. A signed-in user reaches MainActivity
 * with its tabs, and a token the server rejects is logged out. Each test starts from the
 * new-install state that CoreTestBase restores before it, so a session exists only after
 * signInLiWei.
 */
package com.cydelix.sk2.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.database.DictionaryDao;
import com.cydelix.sk2.view.MainActivity;
import com.cydelix.sk2.view.SplashActivity;
import com.cydelix.sk2.view.activity.app.GuidePagesActivity;
import com.cydelix.sk2.view.activity.login.LoginActivity;
import com.cydelix.sk2.view.widget.MainTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The app starts (bootstrap, splash routing, auto-login) and reaches its main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends CoreTestBase {

    @Test
    public void newInstallImportsTheDictionaryAndOpensLogin() {
        // setup() runs create, start and resume; startedBy waits for the first start and returns
        // all of them oldest first.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Login, with the guide pages (once per install) started above it.
        assertEquals(Arrays.asList(LoginActivity.class.getName(), GuidePagesActivity.class.getName()),
                startedBy(splash));
        assertTrue(splash.isFinishing());

        // The dictionary came from auth/gethospitals and auth/getsections: the shipped rows were
        // replaced and the versions kept.
        waitFor("the dictionary versions", () -> !"0".equals(prefs().getString("local_selections_id", "0"))
                && !"0".equals(prefs().getString("local_hospintal_id", "0")));
        // The prefs default "0" means no version is stored yet, so the wait above ends only once
        // both downloads were saved; these lookups then read the imported rows.
        assertEquals("Riverside University Hospital", DictionaryDao.getHospitalName(2));
        // Null means no row with id 3 is left after the import.
        assertNull(DictionaryDao.getHospitalName(3));
        assertEquals("Orthopedics", DictionaryDao.getSectionName(2));
    }

    @Test
    public void signedInUserGoesToTheMainScreenWithItsTabs() {
        signInLiWei();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Index 0 is the first activity the splash started.
        assertEquals(MainActivity.class.getName(), startedBy(splash).get(0));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainTabs tabs = main.findViewById(R.id.main_tabs);
        // Home, Find, Salon, Me (the rank tab is off).
        assertEquals(4, tabs.getChildCount());
        String tabTexts = texts(tabs);
        assertTrue(tabTexts, tabTexts.contains(main.getString(R.string.home_tab_text)));
        assertTrue(tabTexts, tabTexts.contains(main.getString(R.string.main_tab_profile)));
        assertFalse(main.isFinishing());
    }

    @Test
    public void laterLaunchesEnterAtOnceAndCheckTheTokenAside() {
        signInLiWei();
        // CoreTestBase sets firstLaunch back to true before every test, so only this test takes
        // the later-launch path.
        SplashActivity.firstLaunch = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No splash delay: the main screen was started while the splash was created.
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuidePagesActivity.class.getName(), guide.getComponent().getClassName());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void expiredTokenLogsOutAndOpensLogin() {
        signInLiWei();
        // A token not issued by server.tokenFor, so the check that runs at start fails.
        UserSessionManager.getInstance().saveToken("expired-token");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), startedBy(splash).get(0));
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
        // The rejected token is not kept after the logout.
        assertNotEquals("expired-token", UserSessionManager.getInstance().getToken());
    }

    /**
     * Reads the same "SKAPP" file in which the app stores the dictionary versions.
     */
    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SKAPP", Context.MODE_PRIVATE);
    }
}
