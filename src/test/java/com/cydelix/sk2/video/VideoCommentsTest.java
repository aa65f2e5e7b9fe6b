/*
 * Drives the video comment screen through its starter, signed in as Li Wei. One test opens the
 * evaluations view and checks that the input bar is hidden. One posts a message and waits for the
 * new row both in the messages table and on screen. One likes the newest row and waits for both
 * the stored like and the shown count.
 */
package com.cydelix.sk2.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.video.EComentsActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The evaluations of a video and the messages on it: listing, and
 * posting a message through the input bar.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentsTest extends VideoTestBase {

    @Test
    public void listsTheEvaluationsWithoutAnInputBar() {
        signInLiWei();
        EComentsActivity list = open(EComentsActivity.class,
                () -> EComentsActivity.start(app(), 1, 1, "Knee arthroscopy step by step"));

        waitForText(list, "Very clear.");
        assertTrue(screen(list).contains("Helpful."));
        // The evaluations view offers no typing, so the whole bottom bar must be GONE, not merely
        // empty.
        assertEquals(View.GONE, list.findViewById(R.id.bottomLayout).getVisibility());
    }

    @Test
    public void postsAMessageAndShowsIt() {
        signInLiWei();
        EComentsActivity list = open(EComentsActivity.class,
                () -> EComentsActivity.start(app(), 1, 0, "Knee arthroscopy step by step"));
        waitForText(list, "Which scope did you use?");
        // The count is taken after the list has loaded, so it already includes every seeded
        // message. The wait below then expects exactly one more row: a double send would keep the
        // size from matching, and the wait would fail.
        int before = table("messages").size();

        ((EditText) list.findViewById(R.id.editTextMessage)).setText("Great video, thanks");
        list.findViewById(R.id.buttonSendMessage).performClick();
        waitFor("the message stored", () -> table("messages").size() == before + 1);
        waitForText(list, "Great video, thanks");
    }

    @Test
    public void likesAMessage() {
        signInLiWei();
        EComentsActivity list = open(EComentsActivity.class,
                () -> EComentsActivity.start(app(), 1, 0, "Knee arthroscopy step by step"));
        waitForText(list, "A 30 degree scope.");
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        // A message that answers none shows its author too.
        assertTrue(texts(rows.getChildAt(1)).contains("Zhang Min"));

        // The newest message comes first: Li Wei's own reply, not liked yet.
        rows.getChildAt(0).findViewById(R.id.like_action).performClick();
        // The row object is captured before the like lands. The wait below reads this same object,
        // so it passes only if the server updates the stored row in place rather than replacing
        // it.
        JsonObject reply = table("messages").stream().filter(m -> m.get("id").getAsInt() == 2).findFirst().get();
        waitFor("feed/like", () -> reply.getAsJsonArray("likes").size() == 1);
        waitFor("the count shown", () -> "1".contentEquals(((android.widget.TextView)
                rows.getChildAt(0).findViewById(R.id.like_action)).getText()));
    }
}
