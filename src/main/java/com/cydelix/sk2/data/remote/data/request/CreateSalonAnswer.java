/*
 * Request body for an answer: content text plus an anonymous flag.
 */
package com.cydelix.sk2.data.remote.data.request;

public class CreateSalonAnswer {

    private String content;
    /**
     * The false initializer is always overwritten, because the only constructor takes the flag
     * explicitly.
     */
    private boolean anonymous = false;

    public CreateSalonAnswer(String content, boolean anonymous) {
        this.content = content;
        this.anonymous = anonymous;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }
}
