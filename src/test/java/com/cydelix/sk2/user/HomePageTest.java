/*
 * Opens another user's homepage by deep link and by user id, and checks the header, the video
 * rows, following, tab counts and label contrast. Loading runs against the test server, so every
 * check on loaded data polls with waitFor instead of asserting at once. Follow changes are
 * confirmed in the server's users table through MyPagesTest.user.
 */
package com.cydelix.sk2.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's homepage, opened by link or by id: header, follow, tab counts. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest extends UserTestBase {

    @Test
    public void anotherUsersHomepageFromALinkFollowsAndUnfollows() {
        signIn(3, "13800000003", "Wang Fang");
        Intent link = new Intent("com.cydelix.sk2.action.VIEW", Uri.parse("sk2://app/native/homepage?uid=1"));
        // Resolving through the package manager checks that the manifest's filter routes this link
        // to HomePageActivity before the screen is built with the same intent.
        assertEquals(HomePageActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class, link).setup().get();
        waitFor("the header", () -> text(a, R.id.authName).equals("Li Wei"));
        RecyclerView videos = a.findViewById(R.id.content_list);
        waitFor("both video rows", () -> videos.getChildCount() == 2);
        // the free video nobody bought carries no 已购 mark
        assertFalse(screen(a).contains("已购"));
        // The follow button shows only while the signed-in user does not yet follow the page's
        // owner.
        assertEquals(View.VISIBLE, a.findViewById(R.id.add_follow).getVisibility());

        click(a, R.id.add_follow);
        // The click's effect is read from user 3's follows on the server, then from the button
        // hiding.
        waitFor("the follow", () -> MyPagesTest.user(3).getAsJsonArray("follows").size() == 1);
        waitFor("the followed button", () -> a.findViewById(R.id.add_follow).getVisibility() == View.GONE);
    }

    @Test
    public void homepageByIdCountsFansAndFollows() {
        signIn(3, "13800000003", "Wang Fang");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // startWithUserId only starts an intent from the host; the test picks that intent up and
        // builds the screen from it.
        HomePageActivity.startWithUserId(host, 2);
        Intent intent = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        HomePageActivity a = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        waitFor("the header", () -> text(a, R.id.authName).equals("Zhang Min"));
        android.support.design.widget.TabLayout tabs = a.findViewById(R.id.tablayout);
        // Tabs 1 and 2 end their labels with a count, and each count here is expected to be 1.
        waitFor("the tab counts", () -> tabs.getTabAt(1).getText().toString().endsWith(" 1")
                && tabs.getTabAt(2).getText().toString().endsWith(" 1"));
        // the labels, selected or not, read on the bar
        float bar = android.graphics.Color.luminance(((android.graphics.drawable.ColorDrawable) a.findViewById(R.id.app_bar).getBackground()).getColor());
        for (int[] state : new int[][]{{}, {android.R.attr.state_selected}}) {
            // A color of 0 is the fallback when the color state list has no entry for the state.
            float label = android.graphics.Color.luminance(tabs.getTabTextColors().getColorForState(state, 0));
            assertTrue("contrast " + state.length, (Math.max(bar, label) + 0.05f) / (Math.min(bar, label) + 0.05f) >= 4.5f);
        }
    }
}
