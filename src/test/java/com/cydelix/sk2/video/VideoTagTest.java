/*
 * Opens the keyword screen directly, with the keyword in extra_sky, and checks that only videos
 * matching knee are listed.
 */
package com.cydelix.sk2.video;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.cydelix.sk2.view.activity.video.VideoTagActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Videos by keyword (no starter in the app, opened by name). */
@RunWith(RobolectricTestRunner.class)
public class VideoTagTest extends VideoTestBase {

    @Test
    public void listsTheVideosOfAKeyword() {
        signInLiWei();
        Intent intent = new Intent(app(), VideoTagActivity.class).putExtra("extra_sky", "knee");
        VideoTagActivity tag = Robolectric.buildActivity(VideoTagActivity.class, intent).setup().get();

        waitForText(tag, "Knee arthroscopy step by step");
        waitForText(tag, "ACL reconstruction");
        // The excluded title is what proves filtering; the two awaited titles alone would also
        // pass with an unfiltered list.
        assertFalse(screen(tag).contains("Laparoscopic hernia repair"));
    }
}
