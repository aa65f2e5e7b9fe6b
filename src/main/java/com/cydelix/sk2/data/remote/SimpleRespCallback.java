/*
 * Leaves only onSuccess abstract; the overrides here do nothing, like RespCallback's defaults.
 */
package com.cydelix.sk2.data.remote;

/**
 * A RespCallback for callers that only want the data.
 */
public abstract class SimpleRespCallback<T> extends RespCallback<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onStateChanged(State state) {
    }
}
