package com.cydelix.sk2.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cydelix.sk2.R;
import com.cydelix.sk2.TestServer;
import com.cydelix.sk2.ad.AdManager;
import com.cydelix.sk2.data.remote.data.request.Ad;
import com.cydelix.sk2.view.MainActivity;
import com.cydelix.sk2.view.activity.login.LoginActivity;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.cydelix.sk2.view.widget.SCViewPager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main shell's rules: session check, intent routing and the double-back exit. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest extends CoreTestBase {

    @Test
    public void withoutASessionTheMainScreenSendsToLogin() {
        // No signIn: the session is the empty one that CoreTestBase leaves.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void videoLinkOpensTheVideoAndFindLinkSelectsTheFindTab() {
        signInLiWei();
        // A video link carrying aid and fid; MainActivity starts the video screen from it during
        // setup.
        Intent video = new Intent().setData(Uri.parse("sk2://app/native/video?aid=3&fid=3"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, video).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivityNew.class.getName(), next.getComponent().getClassName());
        // Handled once: the link is dropped from the intent.
        assertEquals(null, main.getIntent().getData());

        Intent find = new Intent().setData(Uri.parse("sk2://app/native/find"));
        // A second activity with a find link; idling lets the tab switch finish.
        MainActivity main2 = Robolectric.buildActivity(MainActivity.class, find).setup().get();
        idle(400);
        SCViewPager pager = main2.findViewById(R.id.main_content);
        // Item 1 is the Find tab, in the tab order Home, Find, Salon, Me.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void afterTheGuidesTheHomeAdsLoadAndTheBannerIsReportedShown() {
        signInLiWei();
        // This version's guides were seen: onStart loads ads/home and ads/banner.
        RuntimeEnvironment.getApplication().getSharedPreferences("SKAPP", Context.MODE_PRIVATE)
                .edit().putInt("local_code", 7).commit();
        // local_code is stored before the activity is built because onStart reads it.
        Robolectric.buildActivity(MainActivity.class).setup().get();
        // The server stores each ad report with a "kind"; the wait ends at the first "onshow"
        // report.
        waitFor("the banner reported shown", () -> server.table("adEvents").stream()
                .anyMatch(e -> "onshow".equals(e.get("kind").getAsString())));
    }

    @Test
    public void anAdReportThatCannotReachTheServerDoesNotCrashTheApp() {
        List<Throwable> uncaught = new ArrayList<>();
        // Errors RxJava cannot deliver go to this handler instead of crashing the thread, so the
        // test can assert on them.
        RxJavaPlugins.setErrorHandler(uncaught::add);
        // Trampoline runs io work on the calling thread, so the report has finished by the time
        // idle returns.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        server.stop();
        try {
            AdManager.getInstance().reportShow(Ad.banner("1"));
            idle(100);
            // Comparing with "[]" puts any collected errors into the failure message.
            assertEquals("[]", uncaught.toString());
        } finally {
            RxJavaPlugins.reset();
            // restart reuses the port that the app already has in its URL, and the inherited field
            // is updated for later tests.
            server = TestServer.restart();
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        signInLiWei();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The clock does not move between the two presses, so the second comes well inside the two
        // seconds.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app_click_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
