/*
 * Checks the sign-up forms' validation and the rules they rest on: the personal-info form, the
 * password form, the SMS code button's countdown, and UserInfoEdit.isIncomplete called directly.
 * Screens are built straight from intents holding the extras the previous step would pass, then
 * driven through type, click and pick. The countdown test moves the main looper's clock forward
 * instead of waiting in real time.
 */
package com.cydelix.sk2.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.view.activity.common.SingleCursorListActivity;
import com.cydelix.sk2.view.activity.login.AuthStartActivity;
import com.cydelix.sk2.view.activity.login.LoginActivity;
import com.cydelix.sk2.view.activity.login.RegisterInfoAuthActivity;
import com.cydelix.sk2.view.activity.login.RegisterIptInfoActivity;
import com.cydelix.sk2.view.activity.login.SetPwdActivity;
import com.cydelix.sk2.view.activity.login.UserInfoEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/** The personal-info form, the password form, and the rules sign-up rests on. */
@RunWith(RobolectricTestRunner.class)
public class SignUpFormsTest extends UserTestBase {

    @Test
    public void personalInfoFormCreatesTheAccountAndOpensTheCertificateKinds() {
        String mobile = "13900000031";
        Intent start = new Intent().putExtra("extra_mobile", mobile)
                .putExtra("extra_code", requestSmsCode(mobile)).putExtra("extra_password", "pw123456");
        RegisterIptInfoActivity a = Robolectric.buildActivity(RegisterIptInfoActivity.class, start).setup().get();
        click(a, R.id.auth_info_next);
        assertTrue(dialogText().contains(a.getString(R.string.ipt_user_info_error_warning)));

        type(a, R.id.name_edit, "Zhou Lan");
        click(a, R.id.hospital_layout);
        pick(a, SingleCursorListActivity.class, R.id.info_list, 0);
        click(a, R.id.section_layout);
        pick(a, SingleCursorListActivity.class, R.id.info_list, 0);
        click(a, R.id.job_title_layout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Idling runs the dialog's click handler before the form is submitted.
        ShadowLooper.idleMainLooper();

        click(a, R.id.auth_info_next);
        Intent next = waitStarted(a);
        assertEquals(AuthStartActivity.class.getName(), next.getComponent().getClassName());
        // This form creates the account and signs in before it opens AuthStartActivity.
        assertTrue(UserSessionManager.getInstance().isLoggedIn());
        assertEquals(3, UserSessionManager.getInstance().getUserInfo().getProtitle());
    }

    @Test
    public void passwordFormNeedsTwoEqualLetterOrDigitEntries() {
        // This screen reads phone_number and verify_code, not the extra_ keys the other sign-up
        // screens use.
        Intent start = new Intent().putExtra("phone_number", "13900000041").putExtra("verify_code", "123456");
        SetPwdActivity a = Robolectric.buildActivity(SetPwdActivity.class, start).setup().get();
        type(a, R.id.password_1, "abc12345");
        type(a, R.id.password_2, "abc12346");
        click(a, R.id.ip_next_step);
        assertTrue(dialogText().contains(a.getString(R.string.ipt_password_two_dif_warning)));

        // Equal entries of "ab-1" still get the format warning, so equality alone is not enough;
        // the mismatch case above shows that mismatch is reported first.
        type(a, R.id.password_1, "ab-1");
        type(a, R.id.password_2, "ab-1");
        click(a, R.id.ip_next_step);
        assertTrue(dialogText().contains(a.getString(R.string.ipt_password_error_warning)));

        type(a, R.id.password_1, "abc12345");
        type(a, R.id.password_2, "abc12345");
        click(a, R.id.ip_next_step);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterInfoAuthActivity.class.getName(), next.getComponent().getClassName());
        // The accepted password is passed on to RegisterInfoAuthActivity for the account request.
        assertEquals("abc12345", next.getStringExtra("extra_password"));
    }

    @Test
    public void theCodeButtonComesBackWhenTheRetryTimeRunsOut() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.phoneText, "13800000002");
        click(a, R.id.logon_mobile_get_code);
        // The label shows the seconds left, so 59 means the countdown has begun.
        waitFor("the countdown", () -> text(a, R.id.logon_mobile_get_code).contains("59"));
        assertFalse(a.findViewById(R.id.logon_mobile_get_code).isEnabled());

        // Moving the looper clock 61 seconds on runs every pending tick, after which the label
        // returns to its default text and the button is enabled again.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(a.getString(R.string.get_verification_code), text(a, R.id.logon_mobile_get_code));
        assertTrue(a.findViewById(R.id.logon_mobile_get_code).isEnabled());
    }

    @Test
    public void workDataIsCompleteForWhatEachKindOfUserGives() {
        UserInfoEdit doctor = new UserInfoEdit();
        doctor.name = "Dr";
        doctor.gender = 1;
        doctor.status = 1;
        // With gender and status 1 and a weight set, the record still counts as incomplete until
        // height is set as well.
        doctor.weight = 2;
        assertTrue(doctor.isIncomplete());
        doctor.height = 1;
        assertFalse(doctor.isIncomplete());

        UserInfoEdit student = new UserInfoEdit();
        student.name = "St";
        student.gender = 2;
        // Gender 2 with no status needs an age instead of height and weight.
        assertTrue(student.isIncomplete());
        student.age = 3;
        assertFalse(student.isIncomplete());

        UserInfoEdit fixedHospital = new UserInfoEdit();
        fixedHospital.name = "Hp";
        // With this status only a name is needed: no other field is set and the record is
        // complete, and clearing the name makes it incomplete again.
        fixedHospital.status = 5863;
        assertFalse(fixedHospital.isIncomplete());
        fixedHospital.name = "";
        assertTrue(fixedHospital.isIncomplete());
    }
}
