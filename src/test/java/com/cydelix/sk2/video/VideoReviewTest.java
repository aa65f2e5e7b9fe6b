/*
 * Opens the review screen for an upload described by a VideoInfo built in the test. Passing the
 * review must both start the editor and store publishType 0 on the feed.
 */
package com.cydelix.sk2.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.VideoInfo;
import com.cydelix.sk2.view.activity.video.EditVideoDetailActivity;
import com.cydelix.sk2.view.activity.video.VideoReviewActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reviewing an upload: passing it goes on to editing and publishing. */
@RunWith(RobolectricTestRunner.class)
public class VideoReviewTest extends VideoTestBase {

    @Test
    public void passingTheReviewOpensTheEditor() {
        signInLiWei();
        VideoInfo info = new VideoInfo();
        info.setId(1);
        info.setStatus(6);
        info.setTitle("Knee arthroscopy step by step");
        info.setDescription("A full knee arthroscopy.");
        VideoReviewActivity review = open(VideoReviewActivity.class,
                () -> VideoReviewActivity.start(host(), info));
        // The screen shows the title from the VideoInfo passed in, with no load to await.
        assertTrue(screen(review).contains("Knee arthroscopy step by step"));

        review.findViewById(R.id.review_pass_btn).performClick();
        assertEquals(EditVideoDetailActivity.class.getName(), waitStarted(review).getComponent().getClassName());
        JsonObject feed = table("feeds").stream().filter(f -> f.get("id").getAsInt() == 1).findFirst().get();
        // No wait precedes this check, so the feed must already hold publishType by the time the
        // editor's intent has been seen.
        assertEquals(0, feed.get("publishType").getAsInt());
    }
}
