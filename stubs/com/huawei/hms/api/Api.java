// Stand-in for Huawei HMS push (com.huawei.hms), not served: no HMS on this device, it never connects.
package com.huawei.hms.api;

/** An HMS API a client can be built with, taking options of type O. */
public class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

}
