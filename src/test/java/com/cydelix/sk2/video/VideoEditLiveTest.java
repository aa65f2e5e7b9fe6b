/*
 * Robolectric tests for editing and publishing an upload with its price floor, and for the live
 * surgery screen. Each test signs in through signInLiWei, opens a screen with open(...) and a
 * starter lambda, then drives its views and dialogs. Results are read from the test server's
 * "feeds" rows, the shown dialogs or the latest toast.
 */
package com.cydelix.sk2.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.VideoInfo;
import com.cydelix.sk2.view.activity.video.EditVideoDetailActivity;
import com.cydelix.sk2.view.activity.video.VideoLiveActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Editing and publishing an upload with its price rule, and the live surgery
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditLiveTest extends VideoTestBase {

    @Test
    public void aPriceBelowTheFloorIsRaisedAndTheVideoPublished() {
        signInLiWei();
        VideoInfo info = new VideoInfo();
        info.setId(1);
        info.setTitle("Knee arthroscopy step by step");
        info.setDescription("A full knee arthroscopy.");
        info.setPrice(0);
        EditVideoDetailActivity edit = open(EditVideoDetailActivity.class,
                () -> EditVideoDetailActivity.start(host(), info));
        TextView price = edit.findViewById(R.id.video_price_tv);
        // A stored price of 0 is shown as the 50.00 floor.
        assertEquals("50.00", price.getText().toString());

        edit.findViewById(R.id.set_video_price).performClick();
        idle(100);
        // The price editor is a DialogFragment added under the tag "price".
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) edit).getSupportFragmentManager().findFragmentByTag("price");
        ((EditText) dialog.getView().findViewById(R.id.msg_edit)).setText("30");
        dialog.getView().findViewById(R.id.ok).performClick();
        idle(100);
        // The typed 30 is below the floor, so after OK the label still reads 50.00.
        assertEquals("50.00", price.getText().toString());

        edit.findViewById(R.id.save_and_publish_btn).performClick();
        // The row object is taken before publishing and then polled, so this relies on the server
        // updating that same object in place.
        JsonObject feed = table("feeds").stream().filter(f -> f.get("id").getAsInt() == 1).findFirst().get();
        waitFor("publish/verify", () -> feed.has("publishType"));
        assertEquals(1, feed.get("publishType").getAsInt());
        // The published price is the floor, 50, not the stored 0 or the typed 30.
        assertEquals(50.0, feed.get("price").getAsDouble(), 0.001);
    }

    @Test
    public void aVideoWithNoIntroductionIsNotPublishedWithTheHint() {
        signInLiWei();
        VideoInfo info = new VideoInfo();
        info.setId(1);
        info.setTitle("Knee arthroscopy step by step");
        info.setDescription("");
        info.setPrice(50);
        EditVideoDetailActivity edit = open(EditVideoDetailActivity.class,
                () -> EditVideoDetailActivity.start(host(), info));

        edit.findViewById(R.id.save_and_publish_btn).performClick();
        String inputError = edit.getString(R.string.dialog_msg_ipt_error);
        JsonObject feed = table("feeds").stream().filter(f -> f.get("id").getAsInt() == 1).findFirst().get();
        // Waiting for either outcome lets a wrong publish fail at once with the intro in the
        // message, instead of timing out.
        waitFor("the input error or publish/verify", () -> dialogText().contains(inputError) || feed.has("publishType"));
        assertFalse("published with the introduction " + feed.get("intro"), feed.has("publishType"));
        assertTrue(dialogText().contains(inputError));
        // Exactly one dialog may still be showing, the input error, so no progress or other dialog
        // is left open.
        assertEquals("dialogs showing", 1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void theLiveScreenShowsTheSurgeryOnAir() {
        signInLiWei();
        VideoLiveActivity live = open(VideoLiveActivity.class, () -> VideoLiveActivity.start(host()));

        waitForText(live, "Zhang Min");
    }

    @Test
    public void sharingALiveSurgeryTheServerNoLongerHasShowsItsMessage() {
        signInLiWei();
        VideoLiveActivity live = open(VideoLiveActivity.class, () -> VideoLiveActivity.start(host()));
        waitForText(live, "Zhang Min");
        // Live feeds are removed only after the screen has loaded them, so the share lookup that
        // follows cannot find the one on air.
        table("feeds").removeIf(f -> f.has("is_live") && f.get("is_live").getAsInt() == 1);

        live.showShareDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        clickDialogOk();

        waitFor("the share link error", () -> "not found: feeds 4".equals(ShadowToast.getTextOfLatestToast()));
        // A failed share lookup shows a toast but leaves the live screen open.
        assertFalse(live.isFinishing());
    }
}
