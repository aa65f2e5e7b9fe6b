/*
 * Wraps a remote response as a numeric status code, an error message and a typed payload, each
 * exposed only through a getter.
 */
package com.cydelix.sk2.data.remote.data;

public class BaseResp<T> {

    private int code;
    private String errmsg;
    private T data;

    public int getCode() {
        return code;
    }


    public String getErrmsg() {
        return errmsg;
    }


    public T getData() {
        return data;
    }

}
