/*
 * Opens MainActivity as a signed-in user and waits until the home feed from the server has rows
 * and the live entry shows. It then drives the surgery-video reservation dialog. The test checks
 * that a verified doctor's application is stored once even when sent twice, and that an unverified
 * user gets the verify prompt and stores nothing. The server's "publishApplies" table is read
 * directly to count what was stored.
 */
package com.cydelix.sk2.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home tab's feed from combination/home_v1, and reserving a surgery video. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends CoreTestBase {

    /**
     * Returns only once the feed's adapter has at least one row, so callers work with a loaded
     * home tab.
     */
    private MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitFor("the home feed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return main;
    }

    @Test
    public void homeFeedShowsTheStandInFeeds() {
        signInLiWei();
        MainActivity main = openMain();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // the seeded videos are the feed's rows: their doctor shows in the list
        waitFor("a seeded video's row", () -> texts(list).contains("Li Wei"));
        // The list child is shown, not the error or loading one.
        assertEquals(View.VISIBLE, list.getVisibility());
        // A feed of the seed data is live: live/enable shows the live entry.
        waitFor("the live entry", () -> main.findViewById(R.id.liveText).getVisibility() == View.VISIBLE);
    }

    @Test
    public void verifiedDoctorReservesASurgeryVideoOnce() {
        signInLiWei();
        MainActivity main = openMain();

        main.findViewById(R.id.post_surgery).performClick();
        // Idling lets the dialog show before it is fetched as the latest one.
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming sends the application; the dialog then shows its result text.
        dialog.findViewById(R.id.post_ok_btn).performClick();
        String done = main.getString(R.string.dialog_reservation_video_res_ok_btn);
        waitFor("the reservation result", () -> texts(dialog.getWindow().getDecorView()).contains(done));
        // One row in the server table proves the application was stored.
        assertEquals(1, server.table("publishApplies").size());

        // A second application is a repeat: answered as received, not as an area not served, and filed once.
        main.findViewById(R.id.post_surgery).performClick();
        idle(100);
        // Each tap opens a new dialog, so the latest one is the second.
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.post_ok_btn).performClick();
        waitFor("the repeat received", () -> texts(again.getWindow().getDecorView()).contains(done));
        assertFalse(texts(again.getWindow().getDecorView()).contains(main.getString(R.string.publish_apply_area_unsepport)));
        // Still one row: the repeat was answered without being stored again.
        assertEquals(1, server.table("publishApplies").size());
    }

    @Test
    public void unverifiedUserIsAskedToVerifyInstead() {
        UserInfo user = signInLiWei();
        // The changed profile is saved again, so the stored session has verified 0 before the main
        // screen is opened.
        user.setVerified(0);
        UserSessionManager.getInstance().saveUserInfo(user);
        MainActivity main = openMain();

        main.findViewById(R.id.post_surgery).performClick();
        idle(100);
        String ask = main.getString(R.string.dialog_no_verified);
        waitFor("the verify dialog", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(ask));
        // The server table stays empty because no application is sent.
        assertTrue(server.table("publishApplies").isEmpty());
    }
}
