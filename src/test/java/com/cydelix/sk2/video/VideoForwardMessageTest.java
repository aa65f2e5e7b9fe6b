/*
 * Opens the forward and in-site message screens directly, with an intent carrying extra_feed_id.
 * Each test checks that the send button is disabled while the text is over its limit. A valid
 * forward is stored in the forwards table and followed by the success dialog; a valid message is
 * appended to the messages table.
 */
package com.cydelix.sk2.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.video.VideoForwardActivity;
import com.cydelix.sk2.view.activity.video.VideoSendMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Forwarding a video with a comment of at most 30 characters and an in-site
 * message of at most 500. Neither has a starter in the app; they open by name.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoForwardMessageTest extends VideoTestBase {

    @Test
    public void forwardsWithAShortComment() {
        signInLiWei();
        Intent intent = new Intent(app(), VideoForwardActivity.class).putExtra("extra_feed_id", 2);
        VideoForwardActivity forward = Robolectric.buildActivity(VideoForwardActivity.class, intent).setup().get();
        waitForText(forward, "Laparoscopic hernia repair");
        EditText comment = forward.findViewById(R.id.forwardContent);

        comment.setText("This comment is much longer than thirty characters");
        // The limit shows as a disabled send button, not as an error after sending.
        assertFalse(forward.findViewById(R.id.send).isEnabled());
        comment.setText("Worth watching");
        assertTrue(forward.findViewById(R.id.send).isEnabled());
        forward.findViewById(R.id.send).performClick();

        // The forwards table starts empty in this test, so its first row is the one just sent.
        waitFor("feed/forward", () -> !table("forwards").isEmpty());
        assertEquals("Worth watching", table("forwards").get(0).get("content").getAsString());
        waitFor("the success dialog", () -> dialogText().contains(app().getString(R.string.video_forward_success_msg)));
    }

    @Test
    public void sendsAMessageOnAVideo() {
        signInLiWei();
        Intent intent = new Intent(app(), VideoSendMessageActivity.class).putExtra("extra_feed_id", 2);
        VideoSendMessageActivity send = Robolectric.buildActivity(VideoSendMessageActivity.class, intent).setup().get();
        int before = table("messages").size();
        EditText text = send.findViewById(R.id.forwardContent);

        // A new char array holds only '\0', so replacing them yields exactly 501 'a's, one over
        // the 500 limit.
        text.setText(new String(new char[501]).replace('\0', 'a'));
        assertFalse(send.findViewById(R.id.send).isEnabled());
        text.setText("Could you share the port positions?");
        send.findViewById(R.id.send).performClick();

        waitFor("feed/message", () -> table("messages").size() == before + 1);
        // The new message is read at the index of the count taken before sending.
        assertEquals("Could you share the port positions?", table("messages").get(before).get("msg").getAsString());
    }
}
