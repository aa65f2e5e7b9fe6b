/*
 * Opens the signed-in user's lists and checks each against data seeded or recorded on the test
 * server. The lists covered are purchases, published videos and watch history; the file also
 * checks changing the password with the old one and paging through pictures. Plays and paid orders
 * are recorded on the server before the screen opens, and every check on loaded data polls with
 * waitFor.
 */
package com.cydelix.sk2.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.net.FeedInteractApi;
import com.cydelix.sk2.ui.widget.SwipeListLayout;
import com.cydelix.sk2.view.activity.common.WatchPictureActivity;
import com.cydelix.sk2.view.activity.main.MyBuyActivity;
import com.cydelix.sk2.view.activity.main.MyHistoryActivity;
import com.cydelix.sk2.view.activity.main.MyPublishActivity;
import com.cydelix.sk2.view.activity.main.RevertLoginPwdViaOldActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My purchases, my videos, history, the old-password change, pictures. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest extends UserTestBase {

    @Test
    public void myPurchasesListTheBoughtVideo() {
        // This test creates a paid yearly order for video 2 before the purchases screen opens.
        signIn(1, "13800000001", "Li Wei");
        java.util.Map<String, Object> yearly = new java.util.HashMap<>();
        yearly.put("vid", 2);
        yearly.put("limitation", "12"); // FeedOrder.PayType.YEARLY
        paidOrder(yearly);
        MyBuyActivity a = open(MyBuyActivity.class, c -> MyBuyActivity.start(c, 0));
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.content_list)).getRefreshableView();
        // The count title may be set either as the activity's title or in the header view, so
        // either place satisfies the wait.
        waitFor("the orders", () -> a.getTitle().toString().equals(a.getString(R.string.my_buy_title, 1))
                || ((android.widget.TextView) a.findViewById(R.id.header_title)).getText().toString().equals(a.getString(R.string.my_buy_title, 1)));
        assertTrue(list.getAdapter().getCount() >= 1);
        // bought for a year today: valid until this day next year
        java.util.Calendar nextYear = java.util.Calendar.getInstance();
        nextYear.add(java.util.Calendar.YEAR, 1);
        // The expiry is formatted as yyyy/MM/dd. Bought today, for example, it reads the same
        // month and day with the year one higher.
        assertTrue(screen(a).contains(a.getString(R.string.tips_pay_expiry_in, new java.text.SimpleDateFormat("yyyy/MM/dd").format(nextYear.getTime()))));
    }

    @Test
    public void myPublishedVideosAreListed() {
        signIn(1, "13800000001", "Li Wei");
        MyPublishActivity a = open(MyPublishActivity.class, c -> MyPublishActivity.start(c, 0));
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.content_list)).getRefreshableView();
        // The adapter is null until the first page arrives, so it is checked before its count.
        waitFor("my videos", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
    }

    @Test
    public void historyOfANewUserSaysItIsEmpty() {
        signIn(3, "13800000003", "Wang Fang");
        MyHistoryActivity a = open(MyHistoryActivity.class, MyHistoryActivity::start);
        // User 3 has no plays, so the empty hint must become visible instead of any rows.
        waitFor("the empty history", () -> a.findViewById(R.id.message_list_empty_hint).getVisibility() == View.VISIBLE);
    }

    @Test
    public void historyShowsEachWatchedVideoInARowOfItsOwn() {
        signIn(1, "13800000001", "Li Wei");
        // Two plays for videos 1 and 3 are recorded straight through the API with user 1's server
        // token, before the history screen loads.
        FeedInteractApi.startPlay("history", 1, "normal", server.tokenFor("13800000001"), null);
        FeedInteractApi.startPlay("history", 3, "normal", server.tokenFor("13800000001"), null);
        MyHistoryActivity a = open(MyHistoryActivity.class, MyHistoryActivity::start);
        RecyclerView list = ((SwipeListLayout) a.findViewById(R.id.swipe_list_root)).getRecyclerView();
        // Two distinct videos must give exactly two rows, one for each.
        waitFor("both watched videos on screen", () -> list.getChildCount() == 2);
    }

    @Test
    public void loginPasswordChangesWithTheOldOne() {
        signIn(3, "13800000003", "Wang Fang");
        RevertLoginPwdViaOldActivity a = Robolectric.buildActivity(RevertLoginPwdViaOldActivity.class).setup().get();
        // The wrong old password is tried first; the server rejects it with a toast, not a dialog.
        type(a, R.id.old_pwd, "wrong111");
        type(a, R.id.new_pwd_first, "fresh2024");
        type(a, R.id.new_pwd_second, "fresh2024");
        click(a, R.id.modify_btn);
        waitFor("the wrong-password message", () -> "wrong password".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        // Only the old-password field is retyped; the two new-password fields keep the text they
        // already hold.
        type(a, R.id.old_pwd, "pass3456");
        click(a, R.id.modify_btn);
        waitFor("the success message", () -> dialogText().contains(a.getString(R.string.settings_revert_login_pwd_succ)));
        // The server's users table holds the new password exactly as it was typed.
        assertEquals("fresh2024", MyPagesTest.user(3).get("password").getAsString());
    }

    @Test
    public void picturesArePagedFromTheChosenOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument is the index to open at, so index 1 starts the pager on the second of
        // the two pictures.
        WatchPictureActivity.startActivity(host, new String[]{server.url() + "/files/a.png", server.url() + "/files/b.png"}, 1);
        Intent intent = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        WatchPictureActivity a = Robolectric.buildActivity(WatchPictureActivity.class, intent).setup().get();
        ViewPager pager = a.findViewById(R.id.view_pager_image);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
