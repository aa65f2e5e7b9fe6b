/*
 * Opens the feed list in "ranked" mode and checks the cards. There are three rows with the most
 * watched first, the top card numbered 1 with its rank visible, and a tap on that card starts its
 * video link.
 */
package com.cydelix.sk2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.main.FeedListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feed cards in a SwipeList: a ranked list from the stand-in server, numbered, each card opening its video. */
@RunWith(RobolectricTestRunner.class)
public class FeedCardsTest extends UiTestBase {

    @Test
    public void rankedFeedsShowAsNumberedCards() {
        signIn(1, "13800000001", "Li Wei", false);
        FeedListActivity list = open(FeedListActivity.class, from -> FeedListActivity.start(from, "Most watched", "ranked"));
        waitForText(list, "ACL reconstruction");
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // The count is polled because the cards appear only after the server replies.
        waitFor("three cards", () -> recycler.getChildCount() == 3);

        // most watched first; the top three carry their rank
        View first = recycler.getChildAt(0);
        assertEquals("ACL reconstruction", ((android.widget.TextView) first.findViewById(R.id.video_title)).getText().toString());
        assertEquals("1", ((android.widget.TextView) first.findViewById(R.id.serialName)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.serialName).getVisibility());
        assertTrue(screen(list).contains("Knee arthroscopy step by step"));

        // The tap goes to the row view itself, so the card's own click listener must start the
        // link.
        first.performClick();
        assertEquals("sk2://app/native/video?fid=3", waitStarted(list).getData().toString());
    }
}
