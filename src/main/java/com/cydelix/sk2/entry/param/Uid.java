/*
 * Wraps one user id as a request body; the id is set once in the constructor.
 */
package com.cydelix.sk2.entry.param;

/**
 * what:
 * 用户id 请求参数
 */
public class Uid {
    private final int uid;
    public Uid(final int uid) {
        this.uid = uid;
    }
}
