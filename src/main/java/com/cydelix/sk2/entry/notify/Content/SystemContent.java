/*
 * Read-only payload of five strings for a system notice: title, message, icon, thumbnail and
 * action. The fields are protected, so subclasses can read or set them directly.
 */
package com.cydelix.sk2.entry.notify.Content;

public class SystemContent {

    protected String notify_title;
    protected String notify_msg;
    protected String notify_icon;
    protected String notify_thumb;
    protected String notify_action;

    public String getNotify_thumb() {
        return notify_thumb;
    }

    public String getNotify_title() {
        return notify_title;
    }

    public String getNotify_msg() {
        return notify_msg;
    }

    public String getNotify_icon() {
        return notify_icon;
    }

    public String getNotify_action() {
        return notify_action;
    }
}
