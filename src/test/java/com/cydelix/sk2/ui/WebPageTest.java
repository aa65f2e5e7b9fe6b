/*
 * Drives the in-app web screen through its JS bridge and checks what each call does on the native
 * side. Every test signs in first, then opens the page either through the app's own deep link or
 * through the popup screen. The test then calls bridge methods on the page's WebView and checks
 * the header, toasts, dialogs, started intents, bus events or finishing state. The share test
 * registers a listener on the shared Otto bus only for the duration of its one call.
 */
package com.cydelix.sk2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.event.JsShareEvent;
import com.cydelix.sk2.find.view.activity.SurgeryClassifyActivity;
import com.cydelix.sk2.pay.ui.voucher.VoucherListActivity;
import com.cydelix.sk2.ui.web.SKWebView;
import com.cydelix.sk2.ui.web.WebViewActivity;
import com.cydelix.sk2.util.EventBusHolder;
import com.cydelix.sk2.view.activity.main.MyRechargeActivity;
import com.cydelix.sk2.view.widget.PopupActivitity;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The web page opened by the app's own link, and what its script asks of the app through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends UiTestBase {

    /**
     * Builds the app's own link with the page and title as query parameters, which
     * appendQueryParameter encodes. It launches the screen with the app's custom VIEW action;
     * setup() takes the activity through create, start and resume, so the page has already been
     * loaded when this returns.
     */
    private WebViewActivity openLink(String pageUrl, String title) {
        Uri link = Uri.parse("sk2://app/native/webview").buildUpon()
                .appendQueryParameter("url", pageUrl).appendQueryParameter("title", title).build();
        return Robolectric.buildActivity(WebViewActivity.class, new Intent("com.cydelix.sk2.action.VIEW", link)).setup().get();
    }

    @Test
    public void linkOpensPageAndScriptDrivesIt() {
        signIn(1, "13800000001", "Li Wei", false);
        String page = server.url() + "/public/member.html";
        WebViewActivity web = openLink(page, "Membership");
        WebView webView = web.findViewById(R.id.sk_web_view);

        assertEquals("Membership", text(web, R.id.header_title));
        // The page loads at exactly the URL passed in the link, with no extra parameters added.
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        // The page request carries the signed-in session's token as a Bearer Authorization header,
        // so the page can tell who the user is.
        assertEquals("Bearer " + UserSessionManager.getInstance().getToken(),
                shadowOf(webView).getLastAdditionalHttpHeaders().get("Authorization"));

        // A title sent by the script replaces the one taken from the link.
        js(webView, "onTitle", "Join now");
        assertEquals("Join now", text(web, R.id.header_title));
        js(webView, "onToast", "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // The last argument is script text that the dialog's button hands back to the page, so
        // clicking the button must evaluate exactly that string.
        js(webView, "onAlertOne", "Notice", "Pay to watch", "Got it", "window.done()");
        assertTrue(dialogText().contains("Pay to watch"));
        clickDialogButton("Got it");
        assertEquals("window.done()", shadowOf(webView).getLastEvaluatedJavascript());

        // The JSON carries the next page's url and title. The code must open them as a new app
        // link rather than load them in place.
        js(webView, "nativeCall", "2000", "{\"url\":\"" + server.url() + "/public/help.html\",\"title\":\"Help\"}");
        Uri next = waitStarted(web).getData();
        assertEquals("/native/webview", next.getPath());
        assertEquals("Help", next.getQueryParameter("title"));

        // Closing the page from the script finishes the activity itself.
        js(webView, "onFinish");
        assertTrue(web.isFinishing());
    }

    @Test
    public void couponAndRechargeCodesOpenTheirScreens() {
        signIn(1, "13800000001", "Li Wei", false);
        WebViewActivity web = openLink(server.url() + "/public/member.html", "Membership");
        // An empty JSON object is enough for these codes, so they need no payload. Each started
        // intent is resolved through the package manager, because the intent may name only an
        // action rather than a component.
        js(web.findViewById(R.id.sk_web_view), "nativeCall", "1001", "{}");
        assertEquals(VoucherListActivity.class.getName(), web.getPackageManager().resolveActivity(waitStarted(web), 0).activityInfo.name);
        js(web.findViewById(R.id.sk_web_view), "nativeCall", "1002", "{}");
        assertEquals(MyRechargeActivity.class.getName(), web.getPackageManager().resolveActivity(waitStarted(web), 0).activityInfo.name);
    }

    @Test
    public void unknownNativeCodeOpensNothing() {
        signIn(1, "13800000001", "Li Wei", false);
        WebViewActivity web = openLink(server.url() + "/public/member.html", "Membership");
        // An unknown code paired with a payload that is not JSON must neither start anything nor
        // close the page.
        js(web.findViewById(R.id.sk_web_view), "nativeCall", "9999", "not json");
        assertNull(shadowOf(web).getNextStartedActivity());
        assertFalse(web.isFinishing());
    }

    @Test
    public void shareActionHandsTheVideoToTheAppAndCloses() {
        signIn(1, "13800000001", "Li Wei", false);
        WebViewActivity web = openLink(server.url() + "/public/member.html", "Membership");
        ShareListener listener = new ShareListener();
        EventBusHolder.getInstance().getBus().register(listener);
        // The listener is unregistered in finally so it never stays on the shared bus, even when
        // the call throws.
        try {
            js(web.findViewById(R.id.sk_web_view), "onAction", "share", "{\"fid\":3}");
        } finally {
            EventBusHolder.getInstance().getBus().unregister(listener);
        }
        assertEquals(1, listener.events.size());
        // The event's type carries the fid from the action's JSON, and the page closes after
        // handing the video on.
        assertEquals(3, listener.events.get(0).type);
        assertTrue(web.isFinishing());
    }

    @Test
    public void popupPageCall1001OpensTheSurgeryClassification() {
        signIn(1, "13800000001", "Li Wei", false);
        PopupActivitity popup = Robolectric.buildActivity(PopupActivitity.class).setup().get();
        // SKWebView wraps the real WebView, which the bridge and the shadow both act on.
        WebView webView = ((SKWebView) popup.findViewById(R.id.webView)).getWebView();
        // A prefix check is used because the popup may append a query string to the charge page
        // URL.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(server.url() + "/public/charge/index.html"));

        js(webView, "nativeCall", "1001", "{\"a\":\"1039999994\"}");
        assertEquals(SurgeryClassifyActivity.class.getName(), waitStarted(popup).getComponent().getClassName());
    }

    /**
     * Collects every JsShareEvent the bus delivers while it is registered. The list lets the test
     * assert both how many events arrived and what they contained.
     */
    public static class ShareListener {
        final List<JsShareEvent> events = new ArrayList<>();

        @Subscribe
        public void onShare(JsShareEvent event) {
            events.add(event);
        }
    }
}
