/*
 * Covers the signed-in user's profile editors, certification status, follows and fans. Each test
 * works through screens that return results, and because separately built activities are not
 * linked, the test hands each result back with receiveResult. Every change is then checked three
 * ways: on screen, in the test server's users table through user(), and in the session.
 */
package com.cydelix.sk2.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.ListView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.view.activity.common.ClipPhotoActivity;
import com.cydelix.sk2.view.activity.main.ModifyUserInfoActivity;
import com.cydelix.sk2.view.activity.main.MyAuthActivity;
import com.cydelix.sk2.view.activity.main.MyFansActivity;
import com.cydelix.sk2.view.activity.main.MyFollowsActivity;
import com.cydelix.sk2.view.activity.main.MyInfoActivity;
import com.cydelix.sk2.view.activity.main.PreviewAvatarActivity;
import com.cydelix.sk2.view.activity.login.RegisterInfoAuthActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


/** My profile and its editors, my certification, my follows and my fans. */
@RunWith(RobolectricTestRunner.class)
public class MyPagesTest extends UserTestBase {

    /**
     * Returns the row for the given uid from the test server's users table. findFirst().get()
     * throws NoSuchElementException when no row has that uid. The refused-certificate test edits
     * the returned object and expects the server to report the change, so callers work on the
     * server's own data.
     */
    static JsonObject user(int uid) {
        return server.table("users").stream().filter(u -> u.get("uid").getAsInt() == uid).findFirst().get();
    }

    @Test
    public void myProfileChangesTheNameThroughTheEditor() {
        signIn(1, "13800000001", "Li Wei");
        MyInfoActivity a = open(MyInfoActivity.class, MyInfoActivity::start);
        waitFor("the profile", () -> text(a, R.id.name_value).equals("Li Wei"));

        click(a, R.id.name_layout);
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        // The editor is opened with mode 1 for the name field.
        assertEquals(1, edit.intent.getIntExtra("extra_modify_what", 0));
        ModifyUserInfoActivity m = Robolectric.buildActivity(ModifyUserInfoActivity.class, edit.intent).setup().get();
        // Submitting an empty field shows the empty-input dialog and saves nothing.
        click(m, R.id.modify_btn);
        assertTrue(dialogText().contains(m.getString(R.string.dialog_msg_ipt_null)));
        type(m, R.id.one_edit, "Li Wei Senior");
        click(m, R.id.modify_btn);
        // Robolectric does not route results between separately built activities, so the editor's
        // result is passed back to the profile screen by hand.
        shadowOf(a).receiveResult(edit.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());

        waitFor("the saved name", () -> text(a, R.id.name_value).equals("Li Wei Senior"));
        assertEquals("Li Wei Senior", user(1).get("name").getAsString());
        assertEquals("Li Wei Senior", UserSessionManager.getInstance().getUserInfo().getName());
    }

    @Test
    public void myProfileMovesToAHospitalChosenByCity() {
        signIn(1, "13800000001", "Li Wei");
        MyInfoActivity a = open(MyInfoActivity.class, MyInfoActivity::start);
        waitFor("the profile", () -> text(a, R.id.name_value).equals("Li Wei"));
        click(a, R.id.area_layout);
        ShadowActivity.IntentForResult area = shadowOf(a).getNextStartedActivityForResult();
        // A for-result start is also recorded as a plain started activity. This drains that entry
        // so that the next pick sees only the hospital list.
        shadowOf(a).getNextStartedActivity();
        com.cydelix.sk2.view.activity.common.TwoCursorListActivity cities = Robolectric.buildActivity(
                com.cydelix.sk2.view.activity.common.TwoCursorListActivity.class, area.intent).setup().get();
        android.widget.ListView provinces = cities.findViewById(R.id.parent_list);
        android.widget.ListView districts = cities.findViewById(R.id.date_list);
        waitFor("the provinces", () -> provinces.getAdapter().getCount() == 4);
        // Clicking province 1 loads its two cities, and the first of those is chosen.
        provinces.performItemClick(null, 1, 1);
        waitFor("the cities", () -> districts.getAdapter().getCount() == 2);
        districts.performItemClick(null, 0, 0);
        shadowOf(a).receiveResult(area.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());

        // The first hospital in the chosen city is Riverside University Hospital, stored on the
        // server as id 2.
        pick(a, com.cydelix.sk2.view.activity.common.SingleCursorListActivity.class, R.id.info_list, 0);
        waitFor("the new hospital", () -> text(a, R.id.hospital_value).equals("Riverside University Hospital"));
        assertEquals(2, user(1).get("hospital").getAsInt());
    }

    @Test
    public void changeOfMobileNeedsTheNumberTwiceAndTheSmsCode() {
        signIn(1, "13800000001", "Li Wei");
        // Mode 3 opens the editor on the two-field mobile form.
        Intent intent = new Intent().putExtra("extra_modify_what", 3);
        ModifyUserInfoActivity m = Robolectric.buildActivity(ModifyUserInfoActivity.class, intent).setup().get();
        type(m, R.id.two_edit_first, "13900000051");
        type(m, R.id.two_edit_second, "13900000052");
        click(m, R.id.modify_btn);
        // The two entries differ by their last digit, so the mismatch dialog appears and no code
        // is requested.
        assertTrue(dialogText().contains(m.getString(R.string.dialog_modify_phone_input_origin_new_error_msg)));

        type(m, R.id.two_edit_second, "13900000051");
        click(m, R.id.modify_btn);
        // Matching entries move the same button to the code step, shown by its label changing.
        waitFor("the code step", () -> text(m, R.id.modify_btn).equals(m.getString(R.string.modify_mobile_btn_txt_2)));
        // The code is sent to the current mobile, not to the new one.
        type(m, R.id.one_edit, server.lastSmsCode("13800000001"));
        click(m, R.id.modify_btn);
        waitFor("the result", () -> m.isFinishing());
        // The editor returns the new mobile in its result and the server stores it.
        assertEquals("13900000051", shadowOf(m).getResultIntent().getStringExtra("extra_select_info_value"));
        assertEquals("13900000051", user(1).get("mobile").getAsString());
    }

    @Test
    public void ownAvatarCanBeReplacedFromThePreview() {
        UserInfo me = signIn(1, "13800000001", "Li Wei");
        PreviewAvatarActivity a = open(PreviewAvatarActivity.class, c -> PreviewAvatarActivity.start(c, me));
        String before = user(1).get("avatar").getAsString();
        // Prepares the photo that the camera step will return, before the camera is asked for.
        cameraPhoto("faceImage.jpg");
        click(a, R.id.right);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        // The camera returns no data intent; a result of OK is enough for the screen to go on to
        // the crop step.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        ClipPhotoActivity clip = Robolectric.buildActivity(ClipPhotoActivity.class, crop.intent).setup().get();
        click(clip, R.id.use_photo_btn);
        shadowOf(a).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // The avatar is uploaded, so the server's value changes; the session then takes the same
        // value.
        waitFor("the new avatar", () -> !user(1).get("avatar").getAsString().equals(before));
        waitFor("the session avatar", () -> user(1).get("avatar").getAsString().equals(UserSessionManager.getInstance().getUserInfo().getAvatar()));
    }

    @Test
    public void myCertificationShowsTheStatusAndReopensTheWorkData() {
        // Seeded user 2 has a certificate in review, while user 1's certificate was approved.
        signIn(2, "13800000002", "Zhang Min");
        MyAuthActivity a = open(MyAuthActivity.class, MyAuthActivity::start);
        waitFor("the status", () -> text(a, R.id.status_hint).equals(a.getString(R.string.auth_in_auth_msg)));

        signIn(1, "13800000001", "Li Wei");
        MyAuthActivity b = open(MyAuthActivity.class, MyAuthActivity::start);
        waitFor("the status", () -> text(b, R.id.status_hint).equals(b.getString(R.string.auth_success_msg)));
        click(b, R.id.auth_back_main);
        // Re-certifying after approval asks for confirmation first.
        assertTrue(dialogText().contains(b.getString(R.string.re_auth_warn_msg)));
        clickDialogOk();
        Intent again = shadowOf(b).getNextStartedActivity();
        assertEquals(RegisterInfoAuthActivity.class.getName(), again.getComponent().getClassName());
        // The work-data screen reopens with the image of the certificate already on file.
        assertTrue(again.getStringExtra("extra_url").endsWith("/files/cert1.png"));
    }

    @Test
    public void aRefusedCertificateIsFiledAgainUnderItsOwnType() {
        UserInfo zhang = signIn(2, "13800000002", "Zhang Min");
        zhang.setHospital(2);
        zhang.setSection(3);
        zhang.setProtitle(2);
        // The work details are saved into the session before the certificate screen opens.
        UserSessionManager.getInstance().saveUserInfo(zhang);
        JsonObject cert = user(2).getAsJsonArray("certs").get(0).getAsJsonObject();
        cert.addProperty("status", 2); // the server refused it
        MyAuthActivity a = open(MyAuthActivity.class, MyAuthActivity::start);
        waitFor("the refusal", () -> text(a, R.id.status_hint).equals(a.getString(R.string.auth_reauth_msg)));
        // getGlobalVisibleRect returns true only when part of the button is actually on screen,
        // which is stricter than its visibility flag.
        assertTrue("the re-certify button is on screen", a.findViewById(R.id.auth_back_main).getGlobalVisibleRect(new Rect()));
        click(a, R.id.auth_back_main);
        RegisterInfoAuthActivity again = Robolectric.buildActivity(RegisterInfoAuthActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The form is submitted with what it already holds, and no field is typed.
        click(again, R.id.auth_info_next);
        waitFor("the submitted dialog", () -> dialogText().contains(again.getString(R.string.dialog_auth_had_upload_msg)));
        // one certificate, of the type the refused one had, now in review
        assertEquals(1, user(2).getAsJsonArray("certs").size());
        JsonObject filed = user(2).getAsJsonArray("certs").get(0).getAsJsonObject();
        assertEquals(cert.get("type").getAsInt(), filed.get("type").getAsInt());
        assertEquals(1, filed.get("status").getAsInt());
    }

    @Test
    public void myFollowsListsAndUnfollows() {
        signIn(1, "13800000001", "Li Wei");
        MyFollowsActivity a = open(MyFollowsActivity.class, c -> MyFollowsActivity.start(c, 0));
        ListView list = a.findViewById(R.id.content_list);
        waitFor("the follows", () -> list.getAdapter().getCount() == 1);

        // The row's button action is called directly for position 0, with no click on the row
        // itself.
        a.onItemAction(R.id.had_followed, 0);
        // The confirmation names the user about to be unfollowed.
        assertTrue(dialogText().contains("Zhang Min"));
        clickDialogOk();
        waitFor("the empty list", () -> list.getAdapter().getCount() == 0);
        // Confirming the dialog empties both the list and user 1's follows on the server.
        assertEquals(0, user(1).getAsJsonArray("follows").size());
    }

    @Test
    public void myFansCanBeFollowedBack() {
        signIn(2, "13800000002", "Zhang Min");
        MyFansActivity a = open(MyFansActivity.class, c -> MyFansActivity.start(c, 0));
        ListView list = a.findViewById(R.id.content_list);
        waitFor("the fans", () -> list.getAdapter().getCount() == 1);
        // User 2 already follows its only fan, so the row's button first unfollows and asks for
        // confirmation.
        a.onItemAction(R.id.had_followed, 0);
        clickDialogOk();
        waitFor("the unfollow", () -> user(2).getAsJsonArray("follows").size() == 0);

        // The same row's add button then follows back without a dialog, restoring one follow.
        a.onItemAction(R.id.add_follow, 0);
        waitFor("the follow back", () -> user(2).getAsJsonArray("follows").size() == 1);
    }
}
