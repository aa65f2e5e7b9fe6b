/*
 * Drives the user area's secondary screens against the test server: each test signs in through the
 * session manager where it needs to, opens a screen, taps its views, waits for background replies
 * and then checks the screen, the started intent, a toast or dialog, or the server's stored
 * records. All tests share the server and the singleton session through UserTestBase, which resets
 * both before each test, so no test relies on state left by another.
 */
package com.cydelix.sk2.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.NotificationPrefs;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.notify.Content.UpgradeContent;
import com.cydelix.sk2.view.activity.app.AboutActivity;
import com.cydelix.sk2.view.activity.app.FeedbackActivity;
import com.cydelix.sk2.view.activity.app.GuidePagesActivity;
import com.cydelix.sk2.view.activity.app.UpgradeActivity;
import com.cydelix.sk2.view.activity.login.LoginActivity;
import com.cydelix.sk2.view.activity.main.FollowActivity;
import com.cydelix.sk2.view.activity.main.RevertLoginPwdViaPhoneActivity;
import com.cydelix.sk2.view.activity.main.SettingsActivity;

import com.google.gson.JsonParser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Finding doctors, membership, settings, password reset, about, feedback, guide. */
@RunWith(RobolectricTestRunner.class)
public class OtherPagesTest extends UserTestBase {

    @Test
    public void findDoctorsListsRecommendedUsersAndFollows() {
        signIn(3, "13800000003", "Wang Fang");
        FollowActivity a = open(FollowActivity.class, FollowActivity::start);
        // The pull-to-refresh wrapper holds the real ListView, so the adapter and rows must come
        // from getRefreshableView and not from the wrapper view.
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.doctor_list)).getRefreshableView();
        // The count must exceed 1 because position 0 is the header, so at least one doctor row has
        // to arrive before the click below has a target.
        waitFor("recommended doctors", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // the first row's follow button (row 0 is the list's own header)
        list.getAdapter().getView(1, null, list).findViewById(R.id.add_follow).performClick();
        // MyPagesTest.user reads the server's record for uid 3; waiting on its follows array
        // proves the tap reached the server and not only the UI.
        waitFor("the follow stored", () -> MyPagesTest.user(3).getAsJsonArray("follows").size() == 1);
    }

    @Test
    public void settingsToggleNotificationsAndLogOut() {
        signIn(1, "13800000001", "Li Wei");
        SettingsActivity a = open(SettingsActivity.class, SettingsActivity::launch);
        CompoundButton notify = a.findViewById(R.id.notify_switch);
        // The state is read first so the check holds whichever default the prefs start with: one
        // click must leave the stored flag at the opposite value.
        boolean before = notify.isChecked();
        notify.performClick();
        assertEquals(!before, NotificationPrefs.isNotifyToggleOn());

        click(a, R.id.myself_logout);
        assertTrue(dialogText().contains(a.getString(R.string.dialog_logout_msg)));
        // Only confirming the dialog logs out, so the session check and the LoginActivity start
        // must come after this call.
        clickDialogOk();
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginPasswordIsResetByPhoneCode() {
        signIn(2, "13800000002", "Zhang Min");
        RevertLoginPwdViaPhoneActivity a = open(RevertLoginPwdViaPhoneActivity.class, RevertLoginPwdViaPhoneActivity::launch);
        type(a, R.id.ipt_phone_number, "13800000002");
        click(a, R.id.mobile_get_code);
        // The code is issued in the background; polling lastSmsCode avoids typing null before the
        // server has recorded it.
        waitFor("the SMS code", () -> server.lastSmsCode("13800000002") != null);
        type(a, R.id.mobile_code, server.lastSmsCode("13800000002"));
        click(a, R.id.next_btn);
        waitFor("the new-password step", () -> a.findViewById(R.id.set_pwd_ly).getVisibility() == View.VISIBLE);

        // Mismatched entries come first: the difference dialog must show, and then the second
        // field is corrected to match.
        type(a, R.id.new_pwd_1, "newpass99");
        type(a, R.id.new_pwd_2, "newpass98");
        click(a, R.id.modify_btn);
        assertTrue(dialogText().contains(a.getString(R.string.settings_revert_login_pwd_diff)));
        type(a, R.id.new_pwd_2, "newpass99");
        click(a, R.id.modify_btn);
        waitFor("the success message", () -> dialogText().contains(a.getString(R.string.settings_revert_login_pwd_succ)));
        // A successful reset signs the user out, and the server record's password equals the typed
        // value.
        assertFalse(UserSessionManager.getInstance().isLoggedIn());
        assertEquals("newpass99", MyPagesTest.user(2).get("password").getAsString());
    }

    @Test
    public void aboutChecksForUpgradesAndOpensFeedback() throws java.io.IOException {
        // No sign-in: the about screen and its upgrade check are used while signed out.
        AboutActivity a = open(AboutActivity.class, AboutActivity::start);
        click(a, R.id.settings_app_upgrade);
        // The check ends in the no-update toast here; the next test has to add a version row
        // before an offer appears.
        waitFor("the check", () -> a.getString(R.string.settings_about_check_no_update).equals(ShadowToast.getTextOfLatestToast()));
        click(a, R.id.settings_help_feedback);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // the licence and privacy rows open pages that the app ships
        for (int row : new int[] {R.id.settings_license, R.id.settings_privacy}) {
            click(a, row);
            String url = shadowOf(a).getNextStartedActivity().getStringExtra("extra_url");
            a.getAssets().open(url.substring("file:///android_asset/".length())).close();
        }
    }

    @Test
    public void aNewerForcedVersionInTheStoreIsOffered() {
        // A forced entry with os 2 and versionCode 3600; the empty downloadPath does not matter
        // because the test stops at the offer screen.
        server.table("versions").add(JsonParser.parseString("{\"os\": 2, \"versionCode\": 3600, \"versionName\": \"1.3.0\", "
                + "\"changeLog\": \"Faster start\", \"forced\": true, \"downloadPath\": \"\"}").getAsJsonObject());
        AboutActivity a = open(AboutActivity.class, AboutActivity::start);
        click(a, R.id.settings_app_upgrade);
        // The check runs in the background, so the started intent is waited for instead of read at
        // once.
        Intent offer = waitStarted(a);
        assertEquals(UpgradeActivity.class.getName(), offer.getComponent().getClassName());
        UpgradeContent upgrade = offer.getParcelableExtra("extra_upgrade_info");
        assertEquals("1.3.0", upgrade.getLatestVersionName());
        assertTrue(upgrade.isForced());
    }

    @Test
    public void feedbackIsSentWithTheLogs() {
        signIn(1, "13800000001", "Li Wei");
        // the app's log file, as the logger keeps it on external storage
        java.io.File log = new java.io.File(new java.io.File(cameraPhoto("faceImage.jpg")).getParentFile(),
                RuntimeEnvironment.getApplication().getPackageName() + "/sk2/sklog.txt");
        log.getParentFile().mkdirs();
        try (java.io.FileWriter w = new java.io.FileWriter(log)) {
            w.write("INFO player stopped\n");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        FeedbackActivity a = open(FeedbackActivity.class, FeedbackActivity::start);
        type(a, R.id.feedback_edit, "The player stops after a minute.");
        ((CompoundButton) a.findViewById(R.id.upload_log_switch)).setChecked(true);
        click(a, R.id.feedback_btn);
        waitFor("the thanks", () -> dialogText().contains(a.getString(R.string.settings_help_feedback_success_msg)));
        clickDialogOk();
        // Confirming the thanks dialog also closes the feedback screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void guideShowsOnceAndCloses() {
        // A bare Activity serves as the caller so the start made by showIfNeeded can be read from
        // its shadow.
        android.app.Activity splash = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        GuidePagesActivity.showIfNeeded(splash);
        Intent first = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuidePagesActivity.class.getName(), first.getComponent().getClassName());
        // The second call must start nothing, so showIfNeeded has to remember across calls that
        // the guide was already shown.
        GuidePagesActivity.showIfNeeded(splash);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // The guide is built from the exact intent the first call produced, so any extras it
        // carries reach the screen.
        GuidePagesActivity a = Robolectric.buildActivity(GuidePagesActivity.class, first).setup().get();
        click(a, R.id.btn_action);
        assertTrue(a.isFinishing());
    }
}
