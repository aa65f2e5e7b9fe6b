/*
 * Comment snapshot whose identity rests only on id: two instances with equal ids are equal, hash
 * alike and sort to the same position, whatever their content, creator or time. baseCId has a
 * getter but no setter.
 */
package com.cydelix.sk2.entry.notify.Content;

public class NotifyComment implements Comparable<NotifyComment> {

    private int id;
    private int baseCId;
    private String content;
    private NotifyUser creator;//评论人
    private long time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBaseCId() {
        return baseCId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public NotifyUser getCreator() {
        return creator;
    }

    public void setCreator(NotifyUser creator) {
        this.creator = creator;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int compareTo(NotifyComment o) {
        // Orders by ascending id, matching equals, so a sorted set keyed on this class keeps only
        // one of two comments that share an id.
        return this.id - o.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && (obj instanceof NotifyComment) && id == ((NotifyComment) obj).id;
    }
}
