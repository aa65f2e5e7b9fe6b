package com.cydelix.sk2.salon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.cydelix.sk2.R;
import com.cydelix.sk2.salon.activity.SalonSearchActivity;
import com.cydelix.sk2.salon.activity.SalonThemePartyListActivity;
import com.cydelix.sk2.salon.fragment.SalonFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The salon tab: its four lists load from the server, the shortcuts and the search bar open their screens. */
@RunWith(RobolectricTestRunner.class)
public class SalonHomeTest extends SalonTestBase {

    @Test
    public void homeShowsSalonsAndTopicsAndOpensShortcuts() {
        signIn(3, "13800000003", "Wang Fang");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SalonFragment.newInstance()).commitNow();

        // recommended (Hernia forum: not joined), latest and hot salons, and the classic topic
        waitForListText(host, "Hernia forum");
        waitForListText(host, "Knee club");
        waitForListText(host, "Meniscus repair or resection?");
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) host.findViewById(R.id.recycler_view);
        list.scrollToPosition(0);
        list.measure(480 | android.view.View.MeasureSpec.EXACTLY, 800 | android.view.View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 480, 800);

        click(host, R.id.topics_new);
        Intent topics = shadowOf(host).getNextStartedActivity();
        assertEquals(SalonThemePartyListActivity.class.getName(), topics.getComponent().getClassName());

        click(host, R.id.search_bar);
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(SalonSearchActivity.class.getName(), search.getComponent().getClassName());
    }
}
