/*
 * Opens salon 1's member screen as its creator and approves the applicant listed there. The
 * approval is confirmed in a dialog and then found on the server as a members row with status 1.
 * confirmLatestDialog presses the positive button of the newest dialog and is shared with the
 * invite test.
 */
package com.cydelix.sk2.salon;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.salon.activity.SalonMemberActivity;
import com.cydelix.sk2.salon.constant.SalonMemberCharacter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The creator's member screen: the applicant is listed and approved after confirming. */
@RunWith(RobolectricTestRunner.class)
public class SalonMemberTest extends SalonTestBase {

    @Test
    public void creatorApprovesApplicant() {
        signIn(1, "13800000001", "Li Wei");
        Salon salon = new Salon();
        salon.setId(1);
        SalonMemberActivity members = open(SalonMemberActivity.class,
                from -> SalonMemberActivity.start(from, salon, SalonMemberCharacter.CREATOR));
        waitForText(members, "Zhang Min");

        click(members, R.id.action_btn);
        confirmLatestDialog();
        // The row's status is waited on until it reads 1, the joined value, and is then asserted
        // once more.
        waitFor("the applicant to join", () -> SalonDetailTest.member(1, 2).get("status").getAsInt() == 1);
        assertEquals(1, SalonDetailTest.member(1, 2).get("status").getAsInt());
    }

    /**
     * Taps the positive button of the most recent dialog, whether it was built as a support
     * AlertDialog or a framework AlertDialog. It then idles the main looper so the work the tap
     * posts runs before the caller checks the server.
     */
    static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper();
    }
}
