// Stand-in for Huawei HMS push (com.huawei.hms), not served: no HMS on this device, it never connects.
package com.huawei.hms.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.support.api.entity.auth.Scope;

/** A client of the HMS service. There is none on this device: connect() reports SERVICE_MISSING. */
public class HuaweiApiClient {
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Drops the API and its options, as addScope drops its scope; the HMS builder records both
         * for the connection.
         */
        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(callbacks, failedListener);
        }
    }

    private final OnConnectionFailedListener failedListener;

    /**
     * Callbacks are not kept, so onConnected never runs; the HMS client calls it once connected.
     */
    private HuaweiApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.failedListener = failedListener;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failedListener != null) {
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                }
            }
        });
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return false;
    }
}
