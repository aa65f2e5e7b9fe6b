// Stand-in for Huawei HMS push (com.huawei.hms), not served: no HMS on this device, it never connects.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public interface HuaweiPushApi {
    PendingResult<TokenResult> getToken(HuaweiApiClient client);

    void getPushState(HuaweiApiClient client);

    void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable);

    void enableReceiveNotifyMsg(HuaweiApiClient client, boolean enable);
}
