/*
 * Checks the older HttpManager layer in three ways: how buildApiUrl appends the token as the last
 * path segment, a call with no callback that returns the response envelope directly, and a call
 * with a callback, which must run on the main thread. Its waitFor helper is shared with
 * NewLayerTest for waiting on callbacks that are posted to the main looper.
 */
package com.cydelix.sk2.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydelix.sk2.AppTestBase;
import com.cydelix.sk2.entry.HttpResp;
import com.cydelix.sk2.entry.resp.MoneyAssetResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The old HTTP layer (net/*Api -> HttpManager) against the stand-in server named by sk2.server. */
@RunWith(RobolectricTestRunner.class)
public class OldLayerTest extends AppTestBase {

    @Test
    public void tokenIsTheLastPathSegmentAndASynchronousCallReadsTheEnvelope() {
        String token = server.tokenFor("13800000001");
        // The URL is built from server.url() plus "/v1/" and the path. A null token leaves no
        // trailing segment.
        assertEquals(server.url() + "/v1/money/assets/" + token, HttpManager.buildApiUrl("money/assets", token));
        assertEquals(server.url() + "/v1/login/viaSMS", HttpManager.buildApiUrl("login/viaSMS", null));

        // With a null callback the call blocks and returns the parsed envelope.
        HttpResp resp = MoneyApi.getAssets("OldLayerTest", token, null);

        assertNotNull(resp);
        assertEquals(1, resp.getCode());
        // the seeded wallet of the user the token names
        assertEquals(50.0f, resp.parseData(MoneyAssetResp.class).getCurrent(), 0.001f);
    }

    @Test
    public void errorCodeReachesTheCallbackOnTheMainThread() {
        final AtomicReference<HttpResp> result = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        // An unknown token still gets an envelope carrying an error code. onFailure would fail the
        // test here, so the error must arrive through onSuccess.
        MoneyApi.getAssets("OldLayerTest", "no-such-token", new HttpManager.HttpCallback() {
            @Override
            public void onFailure(String tag, Exception e) {
                throw new AssertionError(e);
            }

            @Override
            public void onSuccess(String tag, HttpResp resp) {
                thread.set(Thread.currentThread());
                result.set(resp);
            }
        });

        waitFor(result);

        // Comparing against the main looper's thread proves the callback was posted there and did
        // not run on the network thread.
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        assertEquals(100401, result.get().getCode());
        assertTrue(result.get().getErrmsg().length() > 0);
    }

    /** Lets the OkHttp thread answer and runs what it posted to the main looper. */
    static void waitFor(AtomicReference<?> ref) {
        // The ten-second limit keeps a missing answer from hanging the suite. The loop ends as
        // soon as ref is set.
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            // Each pass runs whatever the network thread posted to the main looper. Without this
            // idle, main-thread callbacks would never run and ref would stay null.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets the background thread make progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer within 10 s", ref.get());
    }
}
