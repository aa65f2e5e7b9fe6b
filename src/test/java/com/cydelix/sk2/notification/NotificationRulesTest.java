/*
 * Feeds hand-built CommonNotify records into NotificationRepository.getItems and checks the row
 * list it emits. Shares of the same video collapse into one FeedCollapse, other kinds stay one row
 * each, and rows run newest first. The input comes from Observable.fromIterable, so only a
 * signed-in user is needed.
 */
package com.cydelix.sk2.notification;

import static org.junit.Assert.assertEquals;

import com.cydelix.sk2.entry.notify.CommonNotify;
import com.cydelix.sk2.notification.modul.BaseItem;
import com.cydelix.sk2.notification.modul.CommentReply;
import com.cydelix.sk2.notification.modul.FeedCollapse;
import com.cydelix.sk2.notification.repository.NotificationRepository;
import com.cydelix.sk2.pay.PayTestBase;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The rules the notification lists rest on: collapsing by video, one row per other notification, newest first. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRulesTest extends PayTestBase {

    /**
     * One day in milliseconds, used to set the age of each record.
     */
    private static final long DAY = 86400000L;

    /**
     * Builds the msgContent JSON of a share. videoId fills both the video's id and fid, and the
     * sharer has id who with the name "u" followed by who.
     */
    private static String share(int videoId, int who) {
        return "{\"video\":{\"id\":" + videoId + ",\"fid\":" + videoId + ",\"title\":\"v\"},\"who\":{\"id\":" + who + ",\"name\":\"u" + who + "\"}}";
    }

    @Test
    public void sharesOfOneVideoCollapseAndRowsGoNewestFirst() {
        signIn();
        long now = System.currentTimeMillis();
        List<CommonNotify> notifies = Arrays.asList(
                // two shares of video 8 (one 40 days old) and one of video 9
                new CommonNotify(1, 7, 701, now - 40 * DAY, share(8, 2), 1),
                new CommonNotify(2, 7, 701, now - DAY, share(8, 3), 1),
                new CommonNotify(3, 7, 701, now - 60 * DAY, share(9, 2), 1),
                // a comment, not collapsed
                new CommonNotify(4, 5, 501, now - 30 * DAY, "{\"video\":{\"id\":8,\"fid\":8,\"title\":\"v\"},\"comment\":{\"id\":5,\"baseCId\":5,\"content\":\"c\"}}", 1));

        // test() subscribes immediately. The list is emitted asynchronously, so the wait polls
        // until exactly one value has arrived.
        TestObserver<List<BaseItem>> result = NotificationRepository.getInstance().getItems(Observable.fromIterable(notifies)).test();
        waitFor("the rows", () -> result.valueCount() == 1);
        List<BaseItem> items = result.values().get(0);

        // Worked through: the two shares of video 8 (1 and 40 days old) become one row, the share
        // of video 9 becomes another, and the comment is a third row. The video 8 row comes before
        // the 30-day comment, so a collapsed row must take the time of its newest member, 1 day,
        // and not 40 days. The 60-day video 9 row comes last.
        assertEquals(3, items.size());
        assertEquals(FeedCollapse.class, items.get(0).getClass());
        assertEquals(2, ((FeedCollapse) items.get(0)).getNotifies().size());
        assertEquals(CommentReply.class, items.get(1).getClass());
        assertEquals(FeedCollapse.class, items.get(2).getClass());
        // Checks every adjacent pair, so the order is verified as well as the row types.
        for (int i = 1; i < items.size(); i++) {
            assertEquals(true, items.get(i - 1).getTimestamp() >= items.get(i).getTimestamp());
        }
    }
}
