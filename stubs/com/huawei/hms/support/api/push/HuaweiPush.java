// Stand-in for Huawei HMS push (com.huawei.hms), not served: no HMS on this device, it never connects.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiPush {
    /** Without HMS no token is issued and no push arrives. */
    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi() {
        @Override
        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            return new PendingResult<>(new TokenResult(null));
        }

        // Does nothing, so onPushState never comes; HMS answers this through that receiver
        // callback.
        @Override
        public void getPushState(HuaweiApiClient client) {
        }

        @Override
        public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
        }

        @Override
        public void enableReceiveNotifyMsg(HuaweiApiClient client, boolean enable) {
        }
    };
}
