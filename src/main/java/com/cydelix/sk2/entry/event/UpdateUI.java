/*
 * Generic UI refresh event: type holds a code from 100 to 103, and value is an untyped payload
 * read per code.
 */
package com.cydelix.sk2.entry.event;

public class UpdateUI {

    public static final int USERINFO_CHANGE = 100;
    public static final int USERINFO_VERIFY_CHANGE = 101;
    public static final int FEED_COMMENT_COUNT_CHANGE = 102;
    public static final int NEED_UPGRADE = 103;

    public int type;
    public Object value;

    public UpdateUI(int type, Object value) {
        this.type = type;
        this.value = value;
    }
}
