/*
 * Opens the screen that links a video to a post and listens on the app's Otto bus for the
 * TopicSelectEvent it posts. Confirming with nothing picked gives a toast. After a search, tapping
 * the first result and confirming finishes the screen and posts exactly one event, whose feed
 * title is the found video.
 */
package com.cydelix.sk2.salon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.event.TopicSelectEvent;
import com.cydelix.sk2.salon.activity.ThemeAssociatedVideoActivity;
import com.cydelix.sk2.util.EventBusHolder;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Linking a video to a post: confirming with none picked is refused; a found video is handed to the editor. */
@RunWith(RobolectricTestRunner.class)
public class SalonLinkVideoTest extends SalonTestBase {

    /**
     * Holds the events received by onPicked in arrival order; the bus calls onPicked because the
     * test registers itself as a subscriber.
     */
    private final List<TopicSelectEvent> picked = new ArrayList<>();

    @Subscribe
    public void onPicked(TopicSelectEvent event) {
        picked.add(event);
    }

    @Test
    public void pickedVideoGoesToTheEditor() {
        signIn(3, "13800000003", "Wang Fang");
        ThemeAssociatedVideoActivity link = open(ThemeAssociatedVideoActivity.class, ThemeAssociatedVideoActivity::start);
        // Registration happens after the screen is open, so only events from the picks below are
        // collected. The test unregisters at its end.
        EventBusHolder.getInstance().getBus().register(this);

        click(link, R.id.right_text);
        assertEquals(link.getString(R.string.theme_associat_noselect_tips), ShadowToast.getTextOfLatestToast());

        type(link, R.id.search_edit_text, "hernia");
        // the search results replace the recommended videos
        waitFor("the search results", () -> screen(link).contains("Laparoscopic hernia repair")
                && !screen(link).contains("Knee arthroscopy step by step"));
        // a tap on the row picks it
        ((android.view.ViewGroup) link.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        click(link, R.id.right_text);

        assertTrue(link.isFinishing());
        assertEquals(1, picked.size());
        assertEquals("Laparoscopic hernia repair", picked.get(0).feed.getTitle());
        EventBusHolder.getInstance().getBus().unregister(this);
    }
}
