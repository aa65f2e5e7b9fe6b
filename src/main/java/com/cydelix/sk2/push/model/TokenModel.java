/*
 * Mutable pair of a push token and the Target it came from, filled through setters; nothing here
 * reads the values back.
 */
package com.cydelix.sk2.push.model;

import com.cydelix.sk2.push.utils.Target;

/**
 * The push token of this device and the push service (ROM) it belongs to.
 */
public class TokenModel {
    private Target target;
    private String token;

    public void setTarget(Target target) {
        this.target = target;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
