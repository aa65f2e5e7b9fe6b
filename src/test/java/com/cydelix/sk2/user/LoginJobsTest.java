/*
 * Robolectric tests for signing in by SMS code, by WeChat and by code from "forgot password", and
 * for sign-up step 1, run against the test server and helpers inherited from the base class. Each
 * test builds a screen, types into views by id and clicks. It then waits for the server to record
 * an SMS code, for an error dialog, or for the intent of the next started screen. Finally it
 * checks the session held by UserSessionManager or the extras passed on.
 */
package com.cydelix.sk2.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.event.LoginWxRspEvent;
import com.cydelix.sk2.util.EventBusHolder;
import com.cydelix.sk2.view.MainActivity;
import com.cydelix.sk2.view.activity.login.LoginActivity;
import com.cydelix.sk2.view.activity.login.RegisterActivity;
import com.cydelix.sk2.view.activity.login.RegisterInfoAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Signing in by SMS code, by WeChat and by code ("forgot password"), and sign-up step 1. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends UserTestBase {

    /**
     * The tests expect this number to belong to an existing account with uid 1, since signing in
     * with it asserts that uid and signing up with it is refused.
     */
    private static final String USER1 = "13800000001";

    /**
     * Types the number, presses the get-code button, then polls the server until it has recorded a
     * code for that number and returns it. The field and button ids are parameters because the
     * login screen uses phoneText and the register screen uses phone_number.
     */
    private String requestCode(Activity a, String mobile, int phoneId, int buttonId) {
        type(a, phoneId, mobile);
        click(a, buttonId);
        waitFor("an SMS code for " + mobile, () -> server.lastSmsCode(mobile) != null);
        return server.lastSmsCode(mobile);
    }

    @Test
    public void smsCodeLoginOpensTheMainScreenAfterAWrongCode() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String code = requestCode(a, USER1, R.id.phoneText, R.id.logon_mobile_get_code);
        // "59" in the button text shows the request started the resend countdown.
        waitFor("the countdown", () -> text(a, R.id.logon_mobile_get_code).contains("59"));

        // Picks a code that cannot match the real one: if the server sent 000000, 111111 is typed,
        // otherwise 000000.
        type(a, R.id.vr_code, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.login_button);
        waitFor("the wrong-code message", () -> dialogText().contains("wrong SMS code"));
        // A rejected code must leave the app signed out.
        assertFalse(UserSessionManager.getInstance().isLoggedIn());

        type(a, R.id.vr_code, code);
        click(a, R.id.login_button);
        // waitStarted returns the intent of the next screen this activity starts.
        Intent main = waitStarted(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(UserSessionManager.getInstance().isLoggedIn());
        assertEquals(1, UserSessionManager.getInstance().getUserInfo().getUid());

        // the login history fills the number in next time
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(USER1, text(again, R.id.phoneText));
    }

    @Test
    public void weChatLoginSaysWhenNoAppAndBindsPhoneForUnknownAccount() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.login_by_wechat_btn);
        // No WeChat app exists in the test environment, so the click only shows the "not
        // installed" toast and nothing else starts.
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // The WeChat callback brings an auth code; "1" maps to the openid bound to user 1.
        EventBusHolder.getInstance().getBus().post(new LoginWxRspEvent(0, "1"));
        assertEquals(MainActivity.class.getName(), waitStarted(a).getComponent().getClassName());

        // Logging out makes the second case begin signed out.
        UserSessionManager.getInstance().logout();
        LoginActivity b = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A code with no bound account sends the user to RegisterActivity to bind a phone, flagged
        // for WeChat and carrying the openid the server built from the code, here
        // "wx-open-nobody".
        EventBusHolder.getInstance().getBus().post(new LoginWxRspEvent(0, "nobody"));
        Intent bind = waitStarted(b);
        assertEquals(RegisterActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("extra_start_for_wechat", false));
        assertEquals("wx-open-nobody", bind.getStringExtra("extra_wx_open_id"));
    }

    @Test
    public void loginByCodeFromForgotPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_password);
        // Robolectric records the start without launching it, so the test builds RegisterActivity
        // from this intent itself.
        Intent forgot = shadowOf(login).getNextStartedActivity();
        assertTrue(forgot.getBooleanExtra("extra_start_for_login", false));

        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, forgot).setup().get();
        // The extra switches the register screen into code-login mode, which shows the login title
        // instead of the sign-up one.
        assertEquals(a.getString(R.string.login_via_vcode), text(a, R.id.register_header_title));
        String code = requestCode(a, USER1, R.id.phone_number, R.id.logon_mobile_get_code);
        type(a, R.id.vr_code, code.equals("000000") ? "111111" : "000000");
        // In login mode the next-step button checks the code and signs in, rather than moving on
        // to registration details.
        click(a, R.id.rp_next_step);
        waitFor("the wrong-code message", () -> dialogText().contains("wrong SMS code"));

        type(a, R.id.vr_code, code);
        click(a, R.id.rp_next_step);
        assertEquals(MainActivity.class.getName(), waitStarted(a).getComponent().getClassName());
        assertEquals(USER1, UserSessionManager.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void aTypedNumberStaysWhenTheLoginScreensComeBack() {
        // Seeds the login history so both screens prefill USER1 on creation. The test then checks
        // that a number typed afterwards is not overwritten by the history when the screen passes
        // through stop and start again.
        org.xutils.x.app().getSharedPreferences("pref_login_history", Context.MODE_PRIVATE)
                .edit().putString("key_latest_login", USER1).commit();
        Intent forLogin = new Intent(app(), RegisterActivity.class).putExtra("extra_start_for_login", true);
        ActivityController<RegisterActivity> byCode = Robolectric.buildActivity(RegisterActivity.class, forLogin).setup();
        assertEquals(USER1, text(byCode.get(), R.id.phone_number));
        type(byCode.get(), R.id.phone_number, "13800000003");
        byCode.pause().stop().restart().start().resume();
        assertEquals("13800000003", text(byCode.get(), R.id.phone_number));

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(USER1, text(login.get(), R.id.phoneText));
        type(login.get(), R.id.phoneText, "13800000003");
        login.pause().stop().restart().start().resume();
        assertEquals("13800000003", text(login.get(), R.id.phoneText));
    }

    @Test
    public void registrationStepOneChecksTheCodeAndHandsOnTheMobile() {
        // Without the login extra the screen runs the sign-up flow.
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String mobile = "13900000009";
        String code = requestCode(a, mobile, R.id.phone_number, R.id.logon_mobile_get_code);

        click(a, R.id.rp_next_step);
        // The empty-code check fails before any server call, so no wait is needed.
        assertTrue(dialogText().contains(a.getString(R.string.error_empty_vercode)));

        type(a, R.id.vr_code, code);
        click(a, R.id.rp_next_step);
        Intent next = waitStarted(a);
        assertEquals(RegisterInfoAuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mobile, next.getStringExtra("extra_mobile"));
        assertEquals(code, next.getStringExtra("extra_code"));
        // Only the presence of a password extra is checked, not its value.
        assertNotNull(next.getStringExtra("extra_password"));
    }

    @Test
    public void aRegisteredMobileCannotSignUpAgain() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.phone_number, USER1);
        // USER1 is already registered, so the server refuses to send a sign-up code.
        click(a, R.id.logon_mobile_get_code);
        waitFor("the already-registered message", () -> dialogText().contains("mobile already registered"));
        // The button stays enabled because no countdown was started for the refused request.
        assertTrue(a.findViewById(R.id.logon_mobile_get_code).isEnabled());
    }
}
