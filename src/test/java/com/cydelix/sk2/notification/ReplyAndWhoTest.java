/*
 * Drives two notification screens against the test server. The direct-reply screen gets a comment
 * notification through its intent extra. The who-did-it list is filled by dispatching two share
 * notifications before it opens. Both tests sign in first, then read the server's tables: the
 * reply must land in messages, and the follow must land in user 1's follows array.
 */
package com.cydelix.sk2.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.notification.activity.DirectReplyActivity;
import com.cydelix.sk2.notification.activity.NotificationActivity;
import com.cydelix.sk2.notification.constant.Group;
import com.cydelix.sk2.pay.PayTestBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Replying to a comment from its notification (comments/reply), and the "who did it" list with follow (feed/follow). */
@RunWith(RobolectricTestRunner.class)
public class ReplyAndWhoTest extends PayTestBase {

    @Test
    public void replyToACommentDirectly() {
        signIn();
        CommonNotify notify = new CommonNotify(2, 5, 501, System.currentTimeMillis(),
                "{\"video\":{\"id\":1,\"fid\":1,\"title\":\"Knee\"},\"comment\":{\"id\":1,\"baseCId\":1,\"content\":\"Which scope?\",\"creator\":{\"id\":2,\"name\":\"Zhang Min\"}}}", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectReplyActivity.class);
        intent.putExtra("extra_notify", notify);
        DirectReplyActivity reply = open(DirectReplyActivity.class, intent);

        // nothing typed: asked to write something
        click(reply, R.id.right);
        assertTrue(dialogText().contains(reply.getString(R.string.notify_direct_reply_param_null)));
        clickDialogOk();
        // Counted after the empty-text refusal, so the later check proves the typed reply adds
        // exactly one message; the new row is read at index before, which relies on rows being
        // appended at the end.
        int before = server.table("messages").size();

        type(reply, R.id.reply_msg_edit, "A 30 degree scope.");
        click(reply, R.id.right);
        waitFor("the reply sent", () -> reply.isFinishing());
        assertEquals(before + 1, server.table("messages").size());
        JsonObject sent = server.table("messages").get(before);
        assertEquals("A 30 degree scope.", sent.get("msg").getAsString());
        // The comment inside the notification has id 1 and baseCId 1, so parent_id 1 is what ties
        // the reply to it.
        assertEquals(1, sent.get("parent_id").getAsInt());
    }

    @Test
    public void whoSharedAVideoAndFollowOne() {
        signIn();
        long now = System.currentTimeMillis();
        // Two shares of the same video 8, one second apart, by uids 3 and 2; the later timestamp
        // is the one expected at position 0.
        NotificationCenter.dispatch(new CommonNotify(31, 7, 701, now - 1000, share(3, "Wang Fang"), 1));
        NotificationCenter.dispatch(new CommonNotify(32, 7, 701, now, share(2, "Zhang Min"), 1));
        // Runs whatever the dispatches posted to the main looper, so the list screen opens on the
        // stored notifications.
        ShadowLooper.idleMainLooper();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class);
        intent.putExtra("extra_who_flag", true);
        // The group and video extras select which notifications are listed; video 8 matches the id
        // that share() writes.
        intent.putExtra("extra_group_id", Group.SHARE.id);
        intent.putExtra("extra_video_id", 8);
        NotificationActivity who = open(NotificationActivity.class, intent);
        RecyclerView rows = who.findViewById(R.id.recycler_view);
        waitFor("two people", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // RecyclerView binds view holders only during layout, so the list is measured and laid out
        // in a 480 by 1600 box; without that, findViewHolderForAdapterPosition would have no
        // holder to return.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        ShadowLooper.idleMainLooper();

        // the newest first: Zhang Min, then Wang Fang; follow Wang Fang
        android.view.View second = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Wang Fang", ((android.widget.TextView) second.findViewById(R.id.name)).getText().toString());
        // Checked before the click, so the wait below proves this tap made the follow and the seed
        // did not already hold it.
        assertFalse(follows(3));
        second.findViewById(R.id.follow_btn).performClick();
        waitFor("followed on the server", () -> follows(3));
    }

    /**
     * Builds the share payload for one person on video 8; the name is pasted into the JSON as is,
     * so it must not contain a quote.
     */
    private static String share(int uid, String name) {
        return "{\"video\":{\"id\":8,\"fid\":8,\"title\":\"v\"},\"who\":{\"id\":" + uid + ",\"name\":\"" + name + "\"}}";
    }

    private static boolean follows(int uid) {
        // Looks up user 1, the user signIn uses; get() throws if the table has no such user, which
        // fails the test.
        JsonObject me = server.table("users").stream().filter(u -> u.get("uid").getAsInt() == 1).findFirst().get();
        for (com.google.gson.JsonElement e : me.getAsJsonArray("follows")) {
            if (e.getAsInt() == uid) return true;
        }
        return false;
    }
}
