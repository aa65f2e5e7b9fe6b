/*
 * Event requesting an unread-count refresh; type picks all, notify or message, and count is set
 * after construction.
 */
package com.cydelix.sk2.entry.event;

public class UpdateNewMsgCount {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_NOTIFY = 1;
    public static final int TYPE_MESSAGE = 2;

    public int type;
    public int count;

    public UpdateNewMsgCount(int type) {
        this.type = type;
    }
}
