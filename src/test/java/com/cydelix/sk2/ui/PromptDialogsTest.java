/*
 * Opens the upgrade screen with optional and with forced content and checks its dialog. An
 * optional upgrade shows the default text when there is no change log, and "later" closes both the
 * dialog and the screen. A forced upgrade hides "later" and ignores back. A motto page inside a
 * BlockDialog hides its dots and share button, and its membership action closes the dialog and
 * starts the membership screen.
 */
package com.cydelix.sk2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.notify.Content.UpgradeContent;
import com.cydelix.sk2.ui.MottoDialog;
import com.cydelix.sk2.ui.widget.BlockDialog;
import com.cydelix.sk2.view.activity.app.UpgradeActivity;
import com.cydelix.sk2.view.activity.main.MyMemberActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The upgrade prompt (optional and forced) and the motto dialog at the end of a paid preview. */
@RunWith(RobolectricTestRunner.class)
public class PromptDialogsTest extends UiTestBase {

    private static UpgradeContent upgrade(String changeLog, String forced) {
        // Gson fills the content from keys as the server sends them. changeLog and forced are
        // pasted in unescaped, so they must contain no quotes or backslashes; forced is "0" or
        // "1".
        return new Gson().fromJson("{\"LatestVersionName\":\"1.3.0\",\"LatestVersionCode\":\"3600\",\"ChangeLog\":\""
                + changeLog + "\",\"DownloadPath\":\"\",\"isForced\":\"" + forced + "\",\"imgUrl\":\"\"}", UpgradeContent.class);
    }

    @Test
    public void laterClosesAnOptionalUpgrade() {
        signIn(1, "13800000001", "Li Wei", false);
        UpgradeActivity screen = open(UpgradeActivity.class, from -> UpgradeActivity.start(from, upgrade("", "0")));
        // The dialog is expected to be showing as soon as the screen opens, with no wait.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // no change log from the server: the default text
        assertTrue(dialogText().contains(screen.getString(R.string.activity_upgrade_info_def)));
        clickDialogButton(screen.getString(R.string.ui_upgrade_later));
        assertFalse(dialog.isShowing());
        // "Later" also finishes the activity, not only the dialog.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forcedUpgradeOffersNoLaterAndStaysOpen() {
        signIn(1, "13800000001", "Li Wei", false);
        UpgradeActivity screen = open(UpgradeActivity.class, from -> UpgradeActivity.start(from, upgrade("Faster video", "1")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialogText().contains("Faster video"));
        assertEquals(View.GONE, dialog.findViewById(R.id.later_btn).getVisibility());
        // Back on a forced upgrade is ignored: the dialog stays and the screen does not finish.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void mottoLeadsToMembership() {
        signIn(1, "13800000001", "Li Wei", false);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The motto page is shown wrapped in a BlockDialog, which is what the test closes and
        // checks.
        BlockDialog block = new BlockDialog(host, new MottoDialog(host));
        block.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // one page: no dots; a host that hears no dialog actions offers neither share nor buy
        assertEquals(View.GONE, dialog.findViewById(R.id.indicators).getVisibility());
        // The page view is created after showing, so the action is waited for before it is read.
        waitFor("the motto page", () -> dialog.findViewById(R.id.action_to_membership) != null);
        assertEquals(View.GONE, dialog.findViewById(R.id.share_btn).getVisibility());
        dialog.findViewById(R.id.action_to_membership).performClick();
        // The membership action closes the dialog as it starts the next screen.
        assertFalse(block.isShowing());
        assertEquals(MyMemberActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
