/*
 * Sends a custom message through the app's attachment parser and the in-memory IM, then opens the
 * one-to-one chat for that account. It checks the feed card's text and that a tap opens the video
 * detail for fid 3. The second test covers the parser on an unknown type, on text that is not
 * JSON, and on a feed that is written out and read back.
 */
package com.cydelix.sk2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.msg.attachment.DefaultCustomAttachment;
import com.cydelix.sk2.ui.msg.attachment.FeedAttachment;
import com.cydelix.sk2.view.activity.video.VideoDetailActivityNew;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.InMemoryIM;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A shared video arriving in a chat: the app's parser reads it, its card shows the video and opens it. */
@RunWith(RobolectricTestRunner.class)
public class FeedMessageTest extends UiTestBase {

    /**
     * The parser is expected to read type 1001 as a FeedAttachment, as the casts in the second
     * test show; the data fields are what the card shows.
     */
    private static final String SHARED =
            "{\"type\":1001,\"data\":{\"fid\":3,\"thumb\":\"/files/thumb3.png\",\"title\":\"ACL reconstruction\","
            + "\"name\":\"Li Wei\",\"info\":\"City General Hospital | Orthopedics\",\"time\":\"2026-12-01\",\"count\":210}}";

    @Test
    public void sharedVideoShowsAsCardAndOpensTheVideo() {
        signIn(2, "13800000002", "Zhang Min", false);
        MsgAttachment attachment = InMemoryIM.attachmentParser().parse(SHARED);
        // The message arrives before the chat opens, so it is already in the history when the
        // screen loads.
        InMemoryIM.receiveMessage(MessageBuilder.createCustomMessage("acc1", SessionTypeEnum.P2P, attachment));

        // "acc1" is the account the message came from, so this chat is the conversation that holds
        // it.
        Intent chat = new Intent(app(), P2PMessageActivity.class).putExtra(P2PMessageActivity.EXTRA_ACCOUNT, "acc1");
        P2PMessageActivity screen = Robolectric.buildActivity(P2PMessageActivity.class, chat).setup().get();
        waitForText(screen, "ACL reconstruction");
        assertTrue(screen(screen).contains("City General Hospital | Orthopedics"));
        assertTrue(screen(screen).contains("210"));

        // the whole card takes the tap
        ((android.view.View) screen.findViewById(R.id.message_item_feed_title).getParent()).performClick();
        Intent video = waitStarted(screen);
        assertEquals(VideoDetailActivityNew.class.getName(), video.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check instead of passing.
        assertEquals(3, video.getIntExtra("extra_fid", 0));
    }

    @Test
    public void unknownOrBrokenAttachmentsAreNotFeeds() {
        // An unknown type still parses to a default attachment, while text that is not JSON gives
        // null.
        assertTrue(InMemoryIM.attachmentParser().parse("{\"type\":7}") instanceof DefaultCustomAttachment);
        assertNull(InMemoryIM.attachmentParser().parse("not json"));
        // a feed packs back to what it was read from
        FeedAttachment feed = (FeedAttachment) InMemoryIM.attachmentParser().parse(SHARED);
        FeedAttachment again = (FeedAttachment) InMemoryIM.attachmentParser().parse(feed.toJson(false));
        assertEquals(3, again.getFid());
        assertEquals("Li Wei", again.getName());
    }
}
