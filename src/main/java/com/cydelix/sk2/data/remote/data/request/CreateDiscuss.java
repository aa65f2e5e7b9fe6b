/*
 * Request body for a discussion entry, holding content text and a parentId. The constructor sets
 * both, and each can be read or replaced later through its accessor.
 */
package com.cydelix.sk2.data.remote.data.request;

public class CreateDiscuss {

    private String content;
    private int parentId;

    public CreateDiscuss(String content, int parentId) {
        this.content = content;
        this.parentId = parentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
