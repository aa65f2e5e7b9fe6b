// Stand-in for Huawei HMS push (com.huawei.hms), not served: no HMS on this device, it never connects.
package com.huawei.hms.support.api.entity.auth;

public class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

}
