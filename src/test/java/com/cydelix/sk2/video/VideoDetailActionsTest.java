/*
 * Opens video 1's detail as Wang Fang and uses the doctor row's three buttons in turn. Follow must
 * reach the server and add to her follows, while chat and message must each start the expected
 * screen. Started intents are taken one at a time, so each click is checked against the screen it
 * alone started.
 */
package com.cydelix.sk2.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydelix.sk2.R;
import com.cydelix.sk2.salon.activity.QuestionCeateActivity;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What a viewer does with the doctor of a video: follow, chat, ask a question.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class VideoDetailActionsTest extends VideoTestBase {

    @Test
    public void followsChatsWithAndAsksTheDoctor() {
        signIn(3, "13800000003", "Wang Fang", "acc3", "yun3");
        VideoDetailActivityNew detail = open(VideoDetailActivityNew.class,
                () -> VideoDetailActivityNew.start(app(), 1));
        waitForText(detail, "Knee arthroscopy step by step");
        // The doctor row arrives after the video loads, so its button is awaited before it is
        // clicked.
        waitFor("the doctor row", () -> detail.findViewById(R.id.followBtn) != null);

        detail.findViewById(R.id.followBtn).performClick();
        // Her row is read once, so the wait relies on the server updating this same object in
        // place.
        JsonObject me = table("users").stream().filter(u -> u.get("uid").getAsInt() == 3).findFirst().get();
        waitFor("feed/follow", () -> me.getAsJsonArray("follows").toString().contains("1"));

        detail.findViewById(R.id.chatBtn).performClick();
        assertEquals(P2PMessageActivity.class.getName(), waitStarted(detail).getComponent().getClassName());

        detail.findViewById(R.id.messageBtn).performClick();
        assertEquals(QuestionCeateActivity.class.getName(), waitStarted(detail).getComponent().getClassName());
    }
}
