// Stand-in for Huawei HMS push (com.huawei.hms), not served: no HMS on this device, it never connects.
package com.huawei.hms.support.api.push;

import com.huawei.hms.support.api.entity.push.TokenResp;

public class TokenResult {
    private final TokenResp tokenRes;

    public TokenResult(TokenResp tokenRes) {
        this.tokenRes = tokenRes;
    }

    public TokenResp getTokenRes() {
        return tokenRes;
    }
}
