/*
 * Read-only response with a result flag, a message and an integer amount. It has no setters, so
 * the fields stay false, null and 0 unless they are filled without a setter.
 */
package com.cydelix.sk2.entry.resp;

/**
 * what:
 * 请求响应信息
 */
public class CardResp {

    // 请求结果
    private boolean result;

    // 消息内容
    private String msg;

    // 金额
    private int amount;

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public int getAmount() {
        return amount;
    }
}
