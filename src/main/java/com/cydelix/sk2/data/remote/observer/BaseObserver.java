/*
 * Base RxJava single observer for network calls. onStart forwards to onRequestStart. Success
 * clears loading and passes the value to onData. Errors go through a fixed chain: first the shared
 * UpgradeErrorHandler, then the subclass's handleError, and only if both decline, a toast handler
 * built from the context.
 */
package com.cydelix.sk2.data.remote.observer;

import android.content.Context;

import com.cydelix.sk2.data.remote.ToastErrorHandler;
import com.cydelix.sk2.data.remote.UpgradeErrorHandler;

import io.reactivex.observers.DisposableSingleObserver;

public abstract class BaseObserver<T> extends DisposableSingleObserver<T> {
    private Context context;
    private UpgradeErrorHandler errorInterceptor;
    private ToastErrorHandler errorToaster;

    public BaseObserver(Context context) {
        this.context = context;
        // The upgrade handler is a shared singleton, while a new toast handler is built for each
        // observer from its context.
        errorInterceptor = UpgradeErrorHandler.getInstance();
        errorToaster = new ToastErrorHandler(context);
    }

    /**
     * No-op by default. onSuccess and onError both call it with false, so an override sees loading
     * end on either outcome.
     */
    public void setLoading(boolean isLoading) {
    }

    /**
     * No-op hook run when the observer is subscribed, before any request result.
     */
    protected void onRequestStart() {
    }

    @Override
    protected void onStart() {
        onRequestStart();
    }

    /**
     * Final so that subclasses cannot skip clearing the loading state; they put their own logic in
     * onData instead.
     */
    @Override
    final public void onSuccess(T t) {
        setLoading(false);
        onData(t);
    }

    public abstract void onData(T data);

    @Override
    final public void onError(Throwable e) {
        setLoading(false);
        // The upgrade handler runs first and can consume the error, in which case handleError is
        // never called. Returning true from handleError suppresses the toast.
        if (errorInterceptor.handle(e)) {
            return;
        }
        if (handleError(e)) {
            return;
        }
        errorToaster.handle(e);
    }

    public abstract boolean handleError(Throwable e);
}
