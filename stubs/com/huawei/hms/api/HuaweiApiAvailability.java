// Stand-in for Huawei HMS push (com.huawei.hms), not served: no HMS on this device, it never connects.
package com.huawei.hms.api;

public class HuaweiApiAvailability {
    private static final HuaweiApiAvailability instance = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return instance;
    }

    /** A missing HMS could only be fixed by installing it, which cannot be done here. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }
}
