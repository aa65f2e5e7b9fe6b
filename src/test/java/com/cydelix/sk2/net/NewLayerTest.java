/*
 * Checks the Retrofit-based layer from end to end: ApiClient builds a service, RequestManager
 * enqueues the call, and the answer goes either to the RespCallback (state changes and onSuccess)
 * or to the ErrorHandler. Callbacks arrive after enqueue returns, so each test stores what it
 * receives in AtomicReferences and waits with OldLayerTest.waitFor, which also drains the main
 * looper. setUp saves one account's token before each test, so every request is made as that user.
 */
package com.cydelix.sk2.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydelix.sk2.AppTestBase;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.RequestManager;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.RespException;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.api.UserApi;
import com.cydelix.sk2.data.remote.data.BasePageResp;
import com.cydelix.sk2.data.remote.data.modul.Question;
import com.cydelix.sk2.data.remote.data.modul.Salon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The new HTTP layer (Retrofit services through RequestManager) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewLayerTest extends AppTestBase {

    /**
     * Runs before each test, so the token is saved before any request is built.
     */
    @Before
    public void setUp() {
        // the session the app keeps; SKApp's TokenProvider hands it to the Authorization header
        UserSessionManager.getInstance().saveToken(server.tokenFor("13800000002"));
    }

    @Test
    public void theSessionTokenOpensAPageOfListAndPageCounts() {
        // The anonymous callbacks can only capture effectively final locals, so values are passed
        // out through AtomicReference. This also makes a write on another thread visible to the
        // polling loop.
        final AtomicReference<BasePageResp<Question>> page = new AtomicReference<>();
        // Only the latest state is kept, so the assertion sees where the call ended up, not the
        // states it passed through.
        final AtomicReference<RespCallback.State> state = new AtomicReference<>();
        RequestManager.create().enqueue(ApiClient.createService(UserApi.class).getMyQuestions(0, 20),
                new RespCallback<BasePageResp<Question>>() {
                    @Override
                    public void onStateChanged(State s) {
                        state.set(s);
                    }

                    @Override
                    public void onSuccess(BasePageResp<Question> data) {
                        page.set(data);
                    }
                }, failOnError());

        OldLayerTest.waitFor(page);

        assertEquals(RespCallback.State.SUCCESS, state.get());
        // The list and the paging block are checked separately: one question with a page size of
        // 20 gives one item in total and one page in total.
        assertEquals(1, page.get().getList().size());
        assertEquals("Portal placement?", page.get().getList().get(0).getTitle());
        assertEquals(1, page.get().getPage().getTotalItem());
        assertEquals(1, page.get().getPage().getTotalPage());
    }

    /**
     * Requests salon 999, which the server answers with a non-success code instead of a salon.
     */
    @Test
    public void aNonSuccessCodeGoesToTheErrorHandlerNotToOnSuccess() {
        final AtomicReference<Throwable> error = new AtomicReference<>();
        final AtomicReference<Salon> salon = new AtomicReference<>();
        RequestManager.create().enqueue(ApiClient.createService(SalonApi.class).getSalon(999),
                new RespCallback<Salon>() {
                    @Override
                    public void onSuccess(Salon data) {
                        salon.set(data);
                    }
                }, new ErrorHandler() {
                    @Override
                    public boolean handle(Throwable throwable) {
                        error.set(throwable);
                        return true;
                    }
                });

        OldLayerTest.waitFor(error);

        // A null salon shows that onSuccess never ran for the failed response.
        assertNull(salon.get());
        assertTrue(error.get() instanceof RespException);
        // The server's code travels on the RespException and can be read with getCode.
        assertEquals(100404, ((RespException) error.get()).getCode());
    }

    /**
     * Error handler for calls that must succeed. If the layer reports any error, it throws
     * AssertionError with the original throwable as the cause, which fails the test.
     */
    private static ErrorHandler failOnError() {
        return new ErrorHandler() {
            @Override
            public boolean handle(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        };
    }
}
