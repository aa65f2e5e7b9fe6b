/*
 * Tests the registration and certification screens end to end against the test server: forms are
 * filled with type and click, pickers are run through pick, and the certificate photo comes from
 * takeCertificatePhoto, which plays the camera's part. Each test then waits for the dialog that
 * follows a server reply, confirms it, and checks both the next screen started and the user record
 * in the server's tables. The helper must run after its screen is set up, because it relies on
 * that screen's chooser dialog and its start of the camera for a result.
 */
package com.cydelix.sk2.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.view.MainActivity;
import com.cydelix.sk2.view.activity.common.ArraySelectActivity;
import com.cydelix.sk2.view.activity.common.SingleCursorListActivity;
import com.cydelix.sk2.view.activity.login.AuthStartActivity;
import com.cydelix.sk2.view.activity.login.AuthUploadCertifyActivity;
import com.cydelix.sk2.view.activity.login.RegisterEndActivity;
import com.cydelix.sk2.view.activity.login.RegisterInfoAuthActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Sign-up step 2 with the certificate, re-certification, and the certificate upload screens. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest extends UserTestBase {

    /** Taps "upload", chooses the camera and hands the photo back as the camera app would. */
    private static void takeCertificatePhoto(Activity a, int buttonId, String fileName) {
        // The file must exist before the result is delivered, because the result below carries
        // null data and no image.
        cameraPhoto(fileName);
        click(a, buttonId);
        AlertDialog items = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the chooser is the camera choice; the assertion below checks that it started
        // an image capture.
        items.getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Null data stands for a camera that wrote into the file it was given instead of returning
        // the image.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void signUpWithWorkDataAndCertificateEndsOnTheMainScreen() {
        String mobile = "13900000021";
        // The extras mimic the earlier sign-up steps: the mobile, a code the server really issued,
        // and a password.
        String code = requestSmsCode(mobile);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RegisterInfoAuthActivity.class)
                .putExtra("extra_mobile", mobile).putExtra("extra_code", code).putExtra("extra_password", "pw123456");
        RegisterInfoAuthActivity a = Robolectric.buildActivity(RegisterInfoAuthActivity.class, start).setup().get();

        // Tapping next on the empty form must stop at the missing-info dialog before any picker is
        // used.
        click(a, R.id.auth_info_next);
        assertTrue(dialogText().contains(a.getString(R.string.ipt_user_info_error_warning)));

        type(a, R.id.name_edit, "Chen Jing");
        click(a, R.id.hospital_layout);
        pick(a, SingleCursorListActivity.class, R.id.info_list, 1); // row 0 is the add-hospital header
        click(a, R.id.section_layout);
        // Section and job title take their first rows; job title row 0 ends up stored as protitle
        // 1.
        pick(a, SingleCursorListActivity.class, R.id.info_list, 0);
        click(a, R.id.job_title_layout);
        pick(a, ArraySelectActivity.class, R.id.info_list, 0);
        assertFalse(text(a, R.id.hospital_edit).isEmpty());
        assertFalse(text(a, R.id.section_edit).isEmpty());

        takeCertificatePhoto(a, R.id.upload_auth_btn, "faceImage.jpg");
        // The certificate upload runs in the background, and the reload layout becomes visible
        // once it has finished.
        waitFor("the uploaded certificate", () -> a.findViewById(R.id.reload_auth_ly).getVisibility() == View.VISIBLE);

        click(a, R.id.auth_info_next);
        waitFor("the done dialog", () -> dialogText().contains(a.getString(R.string.dialog_auth_had_upload_msg)));
        clickDialogOk();
        // Confirming the dialog starts MainActivity and leaves the new account signed in.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserSessionManager.getInstance().isLoggedIn());
        JsonObject user = server.table("users").stream()
                .filter(u -> mobile.equals(u.get("mobile").getAsString())).findFirst().get();
        assertEquals("Chen Jing", user.get("name").getAsString());
        // the picks are kept: the hospital by the name shown, the section, the first job title, the work type
        String hospital = text(a, R.id.hospital_edit);
        // The hospital is matched both by id and by the name shown in the form, so the stored id
        // must point at the row the user picked.
        assertTrue(server.table("hospitals").stream().anyMatch(h -> h.get("id").getAsInt() == user.get("hospital").getAsInt()
                && hospital.equals(h.get("hospital_name").getAsString())));
        assertTrue(user.get("section").getAsInt() > 0);
        assertEquals(1, user.get("protitle").getAsInt());
        // The form stores type 1 for this account, the same value signIn gives the uid 1 profile.
        assertEquals(1, user.get("type").getAsInt());
    }

    @Test
    public void reCertificationSavesTheWorkDataAndSubmitsTheStoredCertificate() {
        signIn(1, "13800000001", "Li Wei");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 2 with a certificate path makes the screen start with the reload layout visible, as
        // checked next, so no new photo is taken.
        RegisterInfoAuthActivity.startWithType(host, 2, "/files/cert1.png");
        Intent started = shadowOf(host).getNextStartedActivity();
        RegisterInfoAuthActivity a = Robolectric.buildActivity(RegisterInfoAuthActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.reload_auth_ly).getVisibility());

        // An empty name must be rejected even though user 1's profile already holds the rest of
        // the work data.
        type(a, R.id.name_edit, "");
        click(a, R.id.auth_info_next);
        assertTrue(dialogText().contains(a.getString(R.string.ipt_user_info_error_warning)));

        type(a, R.id.name_edit, "Li Wei Jr");
        click(a, R.id.auth_info_next);
        waitFor("the submitted dialog", () -> dialogText().contains(a.getString(R.string.dialog_auth_had_upload_msg)));
        clickDialogOk();
        // Here confirming finishes the screen instead of starting MainActivity.
        assertTrue(a.isFinishing());
        JsonObject user = server.table("users").stream().filter(u -> u.get("uid").getAsInt() == 1).findFirst().get();
        assertEquals("Li Wei Jr", user.get("name").getAsString());
    }

    @Test
    public void certificateKindUploadAndEndScreens() {
        signIn(3, "13800000003", "Wang Fang");
        RegisterEndActivity end = Robolectric.buildActivity(RegisterEndActivity.class,
                new Intent().putExtra("extra_submitted", false)).setup().get();
        click(end, R.id.auth_start_auth);
        Intent kind = shadowOf(end).getNextStartedActivity();
        assertEquals(AuthStartActivity.class.getName(), kind.getComponent().getClassName());

        AuthStartActivity start = Robolectric.buildActivity(AuthStartActivity.class, kind).setup().get();
        click(start, R.id.method_profession);
        Intent upload = shadowOf(start).getNextStartedActivity();
        AuthUploadCertifyActivity a = Robolectric.buildActivity(AuthUploadCertifyActivity.class, upload).setup().get();
        // Submit stays disabled until a photo has been uploaded.
        assertFalse(a.findViewById(R.id.submit_button).isEnabled());

        takeCertificatePhoto(a, R.id.user_id, "certifyImage.jpg");
        // The button is enabled only after the upload returns, so it is polled.
        waitFor("the photo upload", () -> a.findViewById(R.id.submit_button).isEnabled());
        click(a, R.id.submit_button);
        waitFor("the submitted dialog", () -> dialogText().contains(a.getString(R.string.submit_auth_success_msg)));
        clickDialogOk();
        Intent done = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterEndActivity.class.getName(), done.getComponent().getClassName());
        // After submitting, the end screen is reopened with extra_submitted true.
        assertTrue(done.getBooleanExtra("extra_submitted", false));
        JsonObject user = server.table("users").stream().filter(u -> u.get("uid").getAsInt() == 3).findFirst().get();
        // Exactly one certificate entry is stored for user 3.
        assertEquals(1, user.getAsJsonArray("certs").size());
    }
}
