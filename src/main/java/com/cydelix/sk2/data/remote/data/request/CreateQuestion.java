/*
 * Immutable request body for a question: the constructor fixes content, title and the anonymous
 * flag, and only getters read them back.
 */
package com.cydelix.sk2.data.remote.data.request;

/**
 * Body of creating or editing a question; content is the JSON text of the edited blocks.
 */
public class CreateQuestion {

    private String content;
    private String title;
    /**
     * anonymous is a primitive, so unlike content and title it can never be null.
     */
    private boolean anonymous;

    public CreateQuestion(String content, String title, boolean anonymous) {
        this.content = content;
        this.title = title;
        this.anonymous = anonymous;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

}
