/*
 * Builds MainActivity as user 3 and works on the view of its SalonFragment, found among the
 * fragments the activity holds. It waits for salon and topic names from the server to appear in
 * the list. It then taps the new-topics shortcut and the search bar and checks which activity each
 * started, reading the started intents from the host's shadow in order.
 */
package com.cydelix.sk2.salon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cydelix.sk2.R;
import com.cydelix.sk2.salon.activity.SalonSearchActivity;
import com.cydelix.sk2.salon.activity.SalonThemePartyListActivity;
import com.cydelix.sk2.salon.fragment.SalonFragment;
import com.cydelix.sk2.view.MainActivity;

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
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SalonFragment).findFirst().get().getView();

        // recommended (Hernia forum: not joined), latest and hot salons, and the classic topic
        waitForListText(page, "Hernia forum");
        // Each expected name is looked for in the page's list and waited on in turn.
        waitForListText(page, "Knee club");
        waitForListText(page, "Meniscus repair or resection?");
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) page.findViewById(R.id.recycler_view);
        list.scrollToPosition(0);
        // Each measure spec is the size ORed with the EXACTLY mode bits, the same value
        // makeMeasureSpec builds for these sizes. After the scroll to the top, measuring and
        // laying out at 480 by 800 makes the list bind its first rows before the shortcuts are
        // clicked.
        list.measure(480 | android.view.View.MeasureSpec.EXACTLY, 800 | android.view.View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 480, 800);

        page.findViewById(R.id.topics_new).performClick();
        Intent topics = shadowOf(host).getNextStartedActivity();
        assertEquals(SalonThemePartyListActivity.class.getName(), topics.getComponent().getClassName());

        page.findViewById(R.id.search_bar).performClick();
        // getNextStartedActivity hands out started intents in order, so the intent read here
        // belongs to the second click.
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(SalonSearchActivity.class.getName(), search.getComponent().getClassName());
    }
}
