/*
 * Immutable holder built by the push receivers, with the target service, title, content and extra
 * JSON text. Only target and extra have getters, while title and content show up only in toString.
 */
package com.cydelix.sk2.push;

import com.cydelix.sk2.push.utils.Target;

/**
 * A push message as the receivers hand it to PushInterface: which push service delivered it and
 * its extra data (JSON text).
 */
public class Message {
    private final Target target;
    private final String title;
    private final String content;
    private final String extra;

    public Message(Target target, String title, String content, String extra) {
        this.target = target;
        this.title = title;
        this.content = content;
        this.extra = extra;
    }

    public Target getTarget() {
        return target;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "Message{target=" + target + ", title=" + title + ", content=" + content + ", extra=" + extra + "}";
    }
}
