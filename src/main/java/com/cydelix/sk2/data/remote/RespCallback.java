/*
 * Subclasses must implement onSuccess; onStart and onStateChanged do nothing unless overridden.
 */
package com.cydelix.sk2.data.remote;

/**
 * Callback of a request queued in RequestManager; all methods run on the main thread.
 * onStart first, then onStateChanged with the outcome, then onSuccess with the data on success.
 */
public abstract class RespCallback<T> {

    /**
     * Passed only to onStateChanged; FAILURE is sent before any error handler runs.
     */
    public enum State {
        SUCCESS,
        FAILURE
    }

    public void onStart() {
    }

    public void onStateChanged(State state) {
    }

    public abstract void onSuccess(T data);
}
