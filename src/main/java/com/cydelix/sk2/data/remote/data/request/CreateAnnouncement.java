/*
 * Request body pairing the announcement message text with the id of its topic.
 */
package com.cydelix.sk2.data.remote.data.request;

public class CreateAnnouncement {

    private String message;
    private int topicId;

    public CreateAnnouncement(String message, int topicId) {
        this.message = message;
        this.topicId = topicId;
    }
}
