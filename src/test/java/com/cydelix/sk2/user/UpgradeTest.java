/*
 * Drives UpgradeActivity with an UpgradeContent built by upgrade(), whose download and page URLs
 * point at the test server. The screen shows its offer as a dialog, so the tests tap later or now
 * on ShadowDialog's latest dialog. They then read the shadow DownloadManager to see that a request
 * was queued and, in the failure case, set that request's status to check what the screen does
 * after it has closed.
 */
package com.cydelix.sk2.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.cydelix.sk2.R;
import com.cydelix.sk2.download.task.DownloadUtils;
import com.cydelix.sk2.entry.notify.Content.UpgradeContent;
import com.cydelix.sk2.view.activity.app.UpgradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The upgrade screen hands the new version to the system download manager, or lets the user wait. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends UserTestBase {

    private static Intent upgrade() {
        UpgradeContent content = new UpgradeContent();
        content.setLatestVersionName("1.3.0");
        content.setLatestVersionCode("3600");
        content.setChangeLog("Faster video start");
        // The download path points at the test server, so the queued request has a reachable URL.
        content.setDownloadPath(server.url() + "/files/sk2-1.3.0.apk");
        content.setUpdatePageUrl(server.url() + "/public/update.html");
        return new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class).putExtra("extra_upgrade_info", content);
    }

    @Test
    public void upgradeNowStartsTheSystemDownloadAndLaterCloses() {
        UpgradeActivity later = Robolectric.buildActivity(UpgradeActivity.class, upgrade()).setup().get();
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.later_btn).performClick();
        assertTrue(later.isFinishing());

        UpgradeActivity a = Robolectric.buildActivity(UpgradeActivity.class, upgrade()).setup().get();
        // A fresh screen is needed because the first one has finished.
        ShadowDialog.getLatestDialog().findViewById(R.id.now_btn).performClick();
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor("the download request", () -> shadowOf(dm).getRequestCount() == 1);
        // After the request a dialog is still showing; the next test treats it as the progress
        // dialog and cancels it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDownloadFailureAfterTheProgressIsCancelledLeavesTheClosedScreenAlone() {
        UpgradeActivity a = Robolectric.buildActivity(UpgradeActivity.class, upgrade()).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.now_btn).performClick();
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor("the download request", () -> shadowOf(dm).getRequestCount() == 1);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Cancelling the progress dialog closes the screen, and idle(100) lets the close run.
        progress.cancel();
        idle(100);
        assertTrue(a.isFinishing());
        // The shown-dialog count is taken now, so any dialog opened after closing is caught by the
        // comparison below.
        int shown = ShadowDialog.getShownDialogs().size();

        // DownloadUtils.getDownloadId gives the id of the queued request, which is then marked
        // failed.
        shadowOf(shadowOf(dm).getRequest(DownloadUtils.getDownloadId(a))).setStatus(DownloadManager.STATUS_FAILED);
        // Idling 2500 ms gives any pending check of the download status time to run.
        idle(2500);
        assertEquals("dialogs shown after the screen closed", shown, ShadowDialog.getShownDialogs().size());
        assertFalse(dialogText().contains(a.getString(R.string.system_download_error_msg)));
    }
}
