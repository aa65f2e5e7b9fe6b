/*
 * Read-only user summary: no constructor or setter assigns uid, name or avatar, so they keep their
 * defaults unless filled reflectively.
 */
package com.cydelix.sk2.entry;

/**
 * The author (or addressee) of a comment.
 */
public class ComUserInfo {

    private int uid;
    private String name;
    private String avatar;

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

}
