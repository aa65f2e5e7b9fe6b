/*
 * Holds the keys for observeTopicsByGroup; the name field is separate from name(), so CLASSIC.name
 * is "classic" while CLASSIC.name() is "CLASSIC".
 */
package com.cydelix.sk2.salon.constant;

public enum TopicGroup {
    LATEST("latest"),
    MY_CREATE("mycreate"),
    MY_REPLY("myreply"),
    HISTORY("history"),
    CLASSIC("classic");

    public final String name;

    TopicGroup(String name){
        this.name = name;
    }
}
