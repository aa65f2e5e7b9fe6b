/*
 * Resets the pay password by the old-password route. The reset screen leads to the old-password
 * check: a wrong password is refused, and the right one opens the new-password screen. The new
 * password is then read back from the server's users table.
 */
package com.cydelix.sk2.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.money.RevertPayPwdActivity;
import com.cydelix.sk2.view.activity.money.RevertPwdOrigActivity;
import com.cydelix.sk2.view.activity.money.RevertSetPwdActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Resetting the pay password with the old one (pay/authUser, pay/revertPwd). */
@RunWith(RobolectricTestRunner.class)
public class ResetPayPwdTest extends PayTestBase {

    @Test
    public void resetWithTheOldPassword() {
        signIn();
        RevertPayPwdActivity choose = open(RevertPayPwdActivity.class, new Intent(RuntimeEnvironment.getApplication(), RevertPayPwdActivity.class));
        click(choose, R.id.start_revert_pwd);
        RevertPwdOrigActivity old = openStarted(choose, RevertPwdOrigActivity.class);

        // a wrong old password is refused by the server and the screen stays
        type(old, R.id.pay_pwd_1, "654321");
        click(old, R.id.set_pay_pwd_ok);
        // The refusal may come as a dialog or as a toast, so either one ends the wait.
        waitFor("the refusal", () -> !dialogText().isEmpty() || !toast().isEmpty());
        assertTrue(!old.isFinishing());
        android.app.Dialog refusal = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The refusal dialog, if any, is closed so it does not stay over the screen during the
        // next steps.
        if (refusal != null) {
            refusal.dismiss();
        }

        // 123456 must be the seeded old password, since it has to open the new-password screen.
        type(old, R.id.pay_pwd_1, "123456");
        click(old, R.id.set_pay_pwd_ok);
        RevertSetPwdActivity set = openStarted(old, RevertSetPwdActivity.class);

        type(set, R.id.pay_pwd_1, "135790");
        type(set, R.id.pay_pwd_2, "135790");
        click(set, R.id.set_pay_pwd_ok);
        waitFor("the new password set", () -> dialogText().contains(set.getString(R.string.money_pwd_ipt_set_success)));
        // The server must hold exactly the password typed twice.
        assertEquals("135790", user1().get("payPassword").getAsString());
    }

    private static JsonObject user1() {
        // Optional.get throws if user 1 is missing, which fails the test.
        return server.table("users").stream().filter(u -> u.get("uid").getAsInt() == 1).findFirst().get();
    }
}
