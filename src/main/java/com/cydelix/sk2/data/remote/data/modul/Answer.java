/*
 * Holds an answer with its counters, author and question, and can be passed both as a Parcelable
 * and as a Serializable. writeToParcel and the Parcel constructor must list the fields in exactly
 * the same order and types, because a Parcel is read back by position.
 */
package com.cydelix.sk2.data.remote.data.modul;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * An answer to a question, with its like and comment counts.
 */
public class Answer implements Parcelable, Serializable {

    private int id;
    private String content;
    private long createTime;
    private int likeCount;
    private int commitCount;
    private boolean anonymous;
    private boolean liked;
    private User creator;
    private Question question;

    public Answer() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommitCount() {
        return commitCount;
    }

    public void setCommitCount(int commitCount) {
        this.commitCount = commitCount;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public User getCreator() {
        return creator;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order id, content, createTime, likeCount, commitCount, anonymous, liked,
        // creator, question. A new field must be added at the same position in the Parcel
        // constructor.
        dest.writeInt(this.id);
        dest.writeString(this.content);
        dest.writeLong(this.createTime);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.commitCount);
        // Each flag is written as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        dest.writeByte(this.anonymous ? (byte) 1 : (byte) 0);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        // writeParcelable also records the class name, so a null creator or question is written
        // and read back as null.
        dest.writeParcelable(this.creator, flags);
        dest.writeParcelable(this.question, flags);
    }

    protected Answer(Parcel in) {
        this.id = in.readInt();
        this.content = in.readString();
        this.createTime = in.readLong();
        this.likeCount = in.readInt();
        this.commitCount = in.readInt();
        this.anonymous = in.readByte() != 0;
        this.liked = in.readByte() != 0;
        // Each nested object is read with its own class's loader so readParcelable can instantiate
        // it.
        this.creator = in.readParcelable(User.class.getClassLoader());
        this.question = in.readParcelable(Question.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild an Answer, or an array of
     * them, from a Parcel.
     */
    public static final Creator<Answer> CREATOR = new Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel source) {
            return new Answer(source);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };
}
