/*
 * Opens MainActivity through the find link and checks the discovery content from combination/find:
 * section, disease and feed-group titles, a search bar leading to FollowActivity, and a "Free"
 * group whose more link lists only free videos. The w400dp-h2000dp qualifier gives a tall screen,
 * so more rows are laid out and their texts can be found.
 */
package com.cydelix.sk2.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.MainActivity;
import com.cydelix.sk2.view.activity.main.FeedListActivity;
import com.cydelix.sk2.view.activity.main.FollowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The discovery tab: combination/find shown as sections, diseases and feed groups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class DiscoveryTabTest extends FindTestBase {

    @Test
    public void showsSectionsDiseasesAndFeedGroups() {
        signInLiWei();
        Intent find = new Intent().setData(Uri.parse("sk2://app/native/find"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, find).setup().get();

        waitForText(main, "Orthopedics");
        String shown = screen(main);
        assertTrue(shown, shown.contains("Arthroscopy"));
        assertTrue(shown, shown.contains("Free"));
        assertTrue(shown, shown.contains("Knee arthroscopy step by step"));

        // The search bar leads to the search page.
        main.findViewById(R.id.search_bar).performClick();
        // waitStarted returns the first activity that main starts after the tap.
        assertEquals(FollowActivity.class.getName(), waitStarted(main).getComponent().getClassName());
    }

    @Test
    public void freeMoreListsOnlyFreeVideos() {
        signInLiWei();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().setData(Uri.parse("sk2://app/native/find"))).setup().get();
        waitForText(main, "Free");
        java.util.ArrayList<View> free = new java.util.ArrayList<>();
        // Collects every view showing "Free"; only section titles are kept, so the more link
        // belongs to the "Free" group's header.
        main.getWindow().getDecorView().findViewsWithText(free, "Free", View.FIND_VIEWS_WITH_TEXT);
        free.removeIf(v -> v.getId() != R.id.titleText);
        ((View) free.get(0).getParent()).findViewById(R.id.moreText).performClick();
        // The more link sits beside the title in the same parent view.
        Intent more = waitStarted(main);
        // The group's rule is handed to the list screen as "extra_rule".
        assertEquals("free", more.getStringExtra("extra_rule"));
        FeedListActivity list = Robolectric.buildActivity(FeedListActivity.class, more).setup().get();
        // onRefresh is called directly to load the first page of the list.
        list.onRefresh();
        waitForText(list, "Knee arthroscopy step by step");
        // A seeded video outside the free group is absent from the list.
        assertFalse(screen(list).contains("ACL reconstruction"));
    }
}
