/*
 * Opens reservation help with a local page, checks that the page and title are shown, then taps
 * reserve. A verified doctor confirms and the server stores one application for that uid. An
 * unverified doctor gets the verify prompt and no application is stored.
 */
package com.cydelix.sk2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.activity.ReservationHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reservation help: the help page, then applying for a recording; an unverified doctor is sent to verify first. */
@RunWith(RobolectricTestRunner.class)
public class ReservationHelpTest extends UiTestBase {

    /**
     * Both tests start here, so each begins from a help screen whose URL and title are already
     * checked.
     */
    private ReservationHelpActivity openHelp() {
        String page = server.url() + "/public/reservation.html";
        ReservationHelpActivity help = open(ReservationHelpActivity.class,
                from -> ReservationHelpActivity.start(from, "Reservation help", page));
        WebView webView = help.findViewById(R.id.sk_web_view);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Reservation help", text(help, R.id.header_title));
        return help;
    }

    @Test
    public void verifiedDoctorAppliesForARecording() {
        signIn(1, "13800000001", "Li Wei", true);
        ReservationHelpActivity help = openHelp();

        click(help, R.id.reserve_video_btn);
        // Reserve first asks for confirmation; the stored application is only checked after OK is
        // tapped.
        assertTrue(dialogText().contains(help.getString(R.string.reserve_surgery_make_sure_msg)));
        clickDialogButton(help.getString(R.string.dialog_ok_2));
        // The success notice is polled because the application request runs off the main thread.
        waitFor("the success notice", () -> dialogText().contains(help.getString(R.string.publish_apply_success_msg)));
        assertEquals(1, server.table("publishApplies").size());
        // The stored uid 1 is the signed-in doctor, which shows the request carried that session.
        assertEquals(1, server.table("publishApplies").get(0).get("uid").getAsInt());
    }

    @Test
    public void unverifiedDoctorIsAskedToVerify() {
        signIn(3, "13800000003", "Wang Fang", false);
        ReservationHelpActivity help = openHelp();
        click(help, R.id.reserve_video_btn);
        waitFor("the verify prompt", () -> dialogText().contains(help.getString(R.string.dialog_no_verified)));
        // The empty table shows the prompt came in place of a request.
        assertTrue(server.table("publishApplies").isEmpty());
    }
}
