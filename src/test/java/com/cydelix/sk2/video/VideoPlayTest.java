/*
 * Plays video 1 from the detail screen and checks the play record on the server. Playing adds a
 * row to plays for the video and user, and tearing down the screen must later mark that row
 * updated with a positive spend. Off wifi, the play button instead raises the mobile-data prompt
 * and adds no row.
 */
package com.cydelix.sk2.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydelix.sk2.R;
import com.cydelix.sk2.media.IjkVideoView;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Playing a video: play asks feed/start_play, the player stand-in plays, and
 * leaving the screen reports the time watched with feed/end_play.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest extends VideoTestBase {

    @Test
    public void playsAndReportsThePlayTime() {
        signInLiWei();
        // Wifi is set before the screen opens, so the play click goes straight to playback.
        onWifi();
        VideoDetailActivityNew.start(app(), 1);
        // The activity is built by hand from the started intent, rather than through open, to keep
        // the controller for driving the lifecycle later.
        ActivityController<VideoDetailActivityNew> controller = Robolectric.buildActivity(
                VideoDetailActivityNew.class, org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity()).setup();
        VideoDetailActivityNew detail = controller.get();
        waitForText(detail, "Knee arthroscopy step by step");

        detail.findViewById(R.id.play_image).performClick();
        IjkVideoView video = detail.findViewById(R.id.video_view);
        waitFor("the video to play", video::isPlaying);
        // The last row of plays is the one this play added. It is held by reference and later
        // checked for fields the server adds to it.
        JsonObject play = table("plays").get(table("plays").size() - 1);
        assertEquals(1, play.get("fid").getAsInt());
        assertEquals(1, play.get("uid").getAsInt());

        // Three seconds of idle time let the watched time grow above zero before the screen is
        // left.
        idle(3000);
        controller.pause().stop().destroy();
        waitFor("feed/end_play", () -> play.has("update"));
        assertTrue(play.toString(), play.get("spend").getAsInt() > 0);
    }

    @Test
    public void offWifiPlayingWaitsForTheMobileDataPrompt() {
        signInLiWei();
        VideoDetailActivityNew detail = open(VideoDetailActivityNew.class,
                () -> VideoDetailActivityNew.start(app(), 1));
        waitForText(detail, "Knee arthroscopy step by step");
        int plays = table("plays").size();

        detail.findViewById(R.id.play_image).performClick();
        idle(500);
        assertTrue(dialogText(), dialogText().contains(app().getString(R.string.video_play_wifi_tip)));
        assertEquals(plays, table("plays").size());
    }
}
