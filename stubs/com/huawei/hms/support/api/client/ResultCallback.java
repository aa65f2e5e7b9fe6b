// Stand-in for Huawei HMS push (com.huawei.hms), not served: no HMS on this device, it never connects.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
