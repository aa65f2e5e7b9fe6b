/*
 * Opens the detail screen through its starter and reads what it shows. Video 3 is a paid video
 * with its texts, tab title and buy button. Video 99 is unknown: the server's refusal appears as a
 * toast while the screen stays blank.
 */
package com.cydelix.sk2.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Video detail: the screen every video list opens. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest extends VideoTestBase {

    @Test
    public void showsTheVideoWithItsTabsAndBuyButton() {
        signIn(2, "13800000002", "Zhang Min", "acc2", "yun2");
        VideoDetailActivityNew detail = open(VideoDetailActivityNew.class,
                () -> VideoDetailActivityNew.start(app(), 3));

        waitForText(detail, "ACL reconstruction");
        String shown = screen(detail);
        assertTrue(shown, shown.contains("Hamstring graft ACL reconstruction."));
        // The tab title comes from resources, so it is compared with the app's own string rather
        // than a literal.
        assertTrue(shown, shown.contains(app().getString(R.string.find_message_title)));
        // A paid video Zhang Min has not bought offers the buy button; a sponsored one shows no price.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.buyBtn).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.priceLayout).getVisibility());
    }

    @Test
    public void anUnknownVideoLeavesTheScreenEmpty() {
        signInLiWei();
        VideoDetailActivityNew detail = open(VideoDetailActivityNew.class,
                () -> VideoDetailActivityNew.start(app(), 99));

        // the server's refusal is shown, and no video is
        waitFor("the refusal shown", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("not found: feeds 99", ShadowToast.getTextOfLatestToast());
        // An empty title shows that no video data was bound after the refusal.
        assertEquals("", ((TextView) detail.findViewById(R.id.videoTitle)).getText().toString());
    }
}
