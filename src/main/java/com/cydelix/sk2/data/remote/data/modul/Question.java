/*
 * Holds a question and can be passed as a Parcelable or a Serializable. It points to its creator,
 * the salon it may belong to and, through the nested Feed, the video. writeToParcel and the Parcel
 * constructor keep the same field order, with feed handled as a Serializable because Feed is not
 * Parcelable.
 */
package com.cydelix.sk2.data.remote.data.modul;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * A question, asked under a video or in a salon; createTime is in seconds.
 */
public class Question implements Parcelable, Serializable {

    private int id;
    private String title;
    private String content;
    private long createTime;
    private int answerCount;
    private boolean anonymous;
    private boolean followed;
    private User creator;
    private Salon salon;
    private Feed feed;

    public Question() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public User getCreator() {
        return creator;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public Salon getSalon() {
        return salon;
    }

    public void setSalon(Salon salon) {
        this.salon = salon;
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    /** The video a question belongs to: its id and title. */
    public static class Feed implements Serializable {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order id, title, content, createTime, answerCount, anonymous, followed,
        // creator, salon, feed; the Parcel constructor must read in exactly this order.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeLong(this.createTime);
        dest.writeInt(this.answerCount);
        // Flags go out as single bytes, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.anonymous ? (byte) 1 : (byte) 0);
        dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.creator, flags);
        dest.writeParcelable(this.salon, flags);
        // writeSerializable Java-serializes the Feed into the Parcel; a null feed reads back as
        // null.
        dest.writeSerializable(this.feed);
    }

    protected Question(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.createTime = in.readLong();
        this.answerCount = in.readInt();
        this.anonymous = in.readByte() != 0;
        this.followed = in.readByte() != 0;
        this.creator = in.readParcelable(User.class.getClassLoader());
        // Salon is read with its own class loader, matching how it is written with
        // writeParcelable.
        this.salon = in.readParcelable(Salon.class.getClassLoader());
        // The cast is needed because readSerializable returns a plain Serializable.
        this.feed = (Feed) in.readSerializable();
    }

    /**
     * Android finds this static CREATOR by name to rebuild a Question, or an array of them.
     */
    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel source) {
            return new Question(source);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
