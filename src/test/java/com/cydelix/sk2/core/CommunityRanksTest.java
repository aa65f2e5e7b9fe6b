package com.cydelix.sk2.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.adapter.RankUserAdapter;
import com.cydelix.sk2.view.adapter.RankVideoAdapter;
import com.cydelix.sk2.view.fragment.main.CommunityFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 6: the community tab hosts the doctor, share and surgery rank lists. */
@RunWith(RobolectricTestRunner.class)
public class CommunityRanksTest extends CoreTestBase {

    @Test
    public void rankTitlesSwitchBetweenTheThreeLists() {
        signInLiWei();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommunityFragment community = CommunityFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, community).commitNow();
        idle(100);

        ViewPager pager = host.findViewById(R.id.rank_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(((ListView) pager.getChildAt(0).findViewById(R.id.rank_item_content)).getAdapter() instanceof RankUserAdapter);

        host.findViewById(R.id.rank_tab_surgery).performClick();
        idle(100);
        assertEquals(2, pager.getCurrentItem());
        boolean videoList = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = pager.getChildAt(i).findViewById(R.id.rank_item_content);
            videoList |= list.getAdapter() instanceof RankVideoAdapter;
        }
        assertTrue(videoList);
        assertEquals(R.string.main_tab_community, community.getTitleResId());
    }
}
