/*
 * Receives one payment outcome as a numeric code and a display message.
 */
package com.cydelix.sk2.pay.callback;

public interface PayResultCallback {
    void onResult(int code,String msg);
}
