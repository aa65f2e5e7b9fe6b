/*
 * Opens the membership screen for a verified and for an unverified doctor. For the verified one,
 * the price card shows ¥68 with the original 98 beside it and the ¥698 price, and joining starts
 * the payment screen. For the unverified one, joining shows a verify prompt and starts nothing.
 */
package com.cydelix.sk2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cydelix.sk2.R;
import com.cydelix.sk2.pay.uikit.PayMethodActivity;
import com.cydelix.sk2.view.activity.main.MyMemberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Membership price cards: the discounted price with the original beside it; joining goes to payment. */
@RunWith(RobolectricTestRunner.class)
public class MemberCardTest extends UiTestBase {

    @Test
    public void priceCardShowsDiscountAndJoinGoesToPayment() {
        signIn(1, "13800000001", "Li Wei", true);
        MyMemberActivity member = open(MyMemberActivity.class, from -> MyMemberActivity.start(from, null));
        waitForText(member, "¥68");
        String shown = screen(member);
        // The original price is built from the same format resource, so the check follows the
        // resource's wording.
        assertTrue(shown.contains(member.getString(R.string.member_join_original_price, "98")));
        assertTrue(shown.contains("¥698"));

        member.findViewById(R.id.join_btn).performClick();
        assertEquals(PayMethodActivity.class.getName(), waitStarted(member).getComponent().getClassName());
    }

    @Test
    public void unverifiedDoctorIsAskedToVerifyBeforeJoining() {
        signIn(3, "13800000003", "Wang Fang", false);
        MyMemberActivity member = open(MyMemberActivity.class, from -> MyMemberActivity.start(from, null));
        waitForText(member, "¥68");
        member.findViewById(R.id.join_btn).performClick();
        // The dialog text is polled because the prompt may appear only after the tap is handled.
        waitFor("the verify prompt", () -> dialogText().contains(member.getString(R.string.dialog_no_verified)));
        // A null next activity shows that the tap opened nothing besides the prompt.
        assertNull(shadowOf(member).getNextStartedActivity());
    }
}
