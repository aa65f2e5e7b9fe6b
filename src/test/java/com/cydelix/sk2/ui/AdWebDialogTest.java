/*
 * Seeds two dialog ads on the server and starts the main screen as a signed-in returning user. It
 * checks the ad dialog: one pager page and one indicator dot per ad, the first dot selected, and
 * the first page loading its URL. It then plays the page's onJump call through the JS bridge and
 * expects the dialog to close and the link to start.
 */
package com.cydelix.sk2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.web.SKWebView;
import com.cydelix.sk2.view.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's ad pages: one dialog with a page each, a dot each, and a page link that closes it. */
@RunWith(RobolectricTestRunner.class)
public class AdWebDialogTest extends UiTestBase {

    private static JsonObject ad(String id, String url) {
        JsonObject ad = new JsonObject();
        ad.addProperty("id", id);
        ad.addProperty("url", url);
        ad.addProperty("icon", "");
        return ad;
    }

    private static Dialog adDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog that holds the pager counts; any other or closed dialog reads as
        // null, so the wait keeps polling.
        return d != null && d.isShowing() && d.findViewById(R.id.dialog_content) != null ? d : null;
    }

    @Test
    public void homeAdsShowInOnePagedDialog() {
        signIn(1, "13800000001", "Li Wei", false);
        // a returning user: this version has started before, so no first-run guide holds the ads back
        org.xutils.x.app().getSharedPreferences("SKAPP", Context.MODE_PRIVATE).edit().putInt("local_code", Integer.MAX_VALUE).commit();
        String first = server.url() + "/public/ad7.html";
        server.table("dialogAds").add(ad("7", first));
        server.table("dialogAds").add(ad("8", server.url() + "/public/ad8.html"));

        // The activity is built only after the ads are seeded, because the test expects it to
        // fetch them as it starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the ad dialog", () -> adDialog() != null);
        Dialog dialog = adDialog();
        ViewPager pager = dialog.findViewById(R.id.dialog_content);
        LinearLayout dots = dialog.findViewById(R.id.indicators);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());

        // The pager creates its pages only after layout, so the first child is waited for before
        // it is read.
        waitFor("the first ad page", () -> pager.getChildCount() > 0);
        SKWebView page = (SKWebView) pager.getChildAt(0);
        assertEquals(first, shadowOf(page.getWebView()).getLastLoadedUrl());

        // The null fills onJump's second String parameter; js finds the method by argument count,
        // so both arguments must be passed.
        js(page.getWebView(), "onJump", "sk2://app/native/video?fid=3", null);
        // No wait is needed here, because js idles the main looper before returning.
        assertFalse(dialog.isShowing());
        assertEquals("/native/video", waitStarted(main).getData().getPath());
    }
}
