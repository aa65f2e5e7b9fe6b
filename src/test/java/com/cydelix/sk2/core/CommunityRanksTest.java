/*
 * Opens MainActivity with the rank page switched on for the signed-in IM account and checks that
 * the community tab's pager holds three lists. Tapping the surgery title moves the pager to the
 * last list, which is backed by a video adapter.
 */
package com.cydelix.sk2.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.MainActivity;
import com.cydelix.sk2.view.adapter.RankUserAdapter;
import com.cydelix.sk2.view.adapter.RankVideoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The community tab hosts the doctor, share and surgery rank lists. */
@RunWith(RobolectricTestRunner.class)
public class CommunityRanksTest extends CoreTestBase {

    @Test
    public void rankTitlesSwitchBetweenTheThreeLists() {
        signInLiWei();
        // the rank page is on for this IM account: MainActivity adds the community tab
        app().getSharedPreferences("UserPref.acc1", Context.MODE_PRIVATE).edit().putBoolean("key_display_rank", true).commit();
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);

        ViewPager pager = host.findViewById(R.id.rank_pager);
        // Three pages: doctors, shares and surgeries, with the user adapter on the first.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(((ListView) pager.getChildAt(0).findViewById(R.id.rank_item_content)).getAdapter() instanceof RankUserAdapter);

        host.findViewById(R.id.rank_tab_surgery).performClick();
        idle(100);
        assertEquals(2, pager.getCurrentItem());
        // A ViewPager keeps only some pages as children, and their child order need not follow
        // page order, so every child is scanned for the video adapter.
        boolean videoList = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = pager.getChildAt(i).findViewById(R.id.rank_item_content);
            videoList |= list.getAdapter() instanceof RankVideoAdapter;
        }
        assertTrue(videoList);
    }
}
