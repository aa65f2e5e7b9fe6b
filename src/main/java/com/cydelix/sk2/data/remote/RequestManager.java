/*
 * Each enqueue registers the Retrofit call in a set, posts onStart to the main thread and hands
 * the call to Retrofit. The response or failure is posted back to the main thread, where finish
 * removes the call and decides whether to deliver it. The error paths share fail, which reports
 * FAILURE and walks the handler chain. The cancelled flag and the set are shared by the network
 * threads, the main thread and cancelAll.
 */
package com.cydelix.sk2.data.remote;

import android.os.Handler;
import android.os.Looper;

import com.cydelix.sk2.data.remote.data.BaseResp;

import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Queue of a screen's requests. Each answer of code 1 goes to the callback's onSuccess; any other
 * answer or failure goes through UpgradeErrorHandler, then the caller's handler, then a toast when
 * neither took it. Callbacks run on the main thread; after cancelAll none runs.
 */
public class RequestManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Call<?>> calls = new HashSet<>();
    /**
     * Never reset: once cancelAll has run, calls enqueued later still go out, but none of their
     * callbacks run.
     */
    private volatile boolean cancelled;

    public static RequestManager create() {
        return new RequestManager();
    }

    public <T> void enqueue(final Call<BaseResp<T>> call, final RespCallback<T> callback, final ErrorHandler errorHandler) {
        synchronized (calls) {
            calls.add(call);
        }
        // When enqueue is called on the main thread, onStart runs right here, before the call is
        // handed to Retrofit.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && !call.isCanceled()) {
                    callback.onStart();
                }
            }
        });
        call.enqueue(new Callback<BaseResp<T>>() {
            @Override
            public void onResponse(Call<BaseResp<T>> c, final Response<BaseResp<T>> response) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread because cancelAll may run between the
                        // network answer and this posted runnable.
                        if (!finish(call)) {
                            return;
                        }
                        BaseResp<T> body = response.body();
                        // A non-2xx status fails with HttpException even if a body parsed. A 2xx
                        // with no body fails with code -1000. A body whose code is, say, 0 fails
                        // with its own code and errmsg.
                        if (!response.isSuccessful()) {
                            fail(callback, errorHandler, new retrofit2.HttpException(response));
                        } else if (body == null) {
                            fail(callback, errorHandler, new RespException(-1000, "result data is empty"));
                        } else if (body.getCode() != 1) {
                            fail(callback, errorHandler, new RespException(body));
                        } else {
                            callback.onStateChanged(RespCallback.State.SUCCESS);
                            callback.onSuccess(body.getData());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<BaseResp<T>> c, final Throwable t) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (finish(call)) {
                            fail(callback, errorHandler, t);
                        }
                    }
                });
            }
        });
    }

    /** Cancels every call queued here; none of them calls back afterwards. */
    public void cancelAll() {
        // Set before cancelling, so runnables already posted see it and skip the callbacks.
        cancelled = true;
        synchronized (calls) {
            for (Call<?> call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }

    /** Removes a finished call; false when it was cancelled and must not call back. */
    private boolean finish(Call<?> call) {
        synchronized (calls) {
            calls.remove(call);
        }
        return !cancelled && !call.isCanceled();
    }

    private <T> void fail(RespCallback<T> callback, ErrorHandler errorHandler, Throwable t) {
        // FAILURE is reported before any handler runs, so the callback can update its state even
        // when an error is swallowed.
        callback.onStateChanged(RespCallback.State.FAILURE);
        if (UpgradeErrorHandler.getInstance().handle(t)) {
            return;
        }
        if (errorHandler != null && errorHandler.handle(t)) {
            return;
        }
        // Last resort with no context, so the toast uses the application context.
        new ToastErrorHandler(null).handle(t);
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
