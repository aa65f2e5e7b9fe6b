/*
 * Discussion topic model holding creator and updater users with timestamps, the owning Salon,
 * title, content, a discussion count and a followed flag. It implements both Parcelable, for
 * passing between Android components, and Serializable. The parcel form writes fields in a fixed
 * order that the parcel constructor reads back, storing the boolean as one byte. Unlike
 * Announcement and User, it overrides neither equals nor hashCode, so two Topic instances compare
 * by identity.
 */
package com.cydelix.sk2.data.remote.data.modul;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Topic implements Parcelable, Serializable {

    private int id;
    private User createUser;
    private long createTime;
    private User updateUser;
    private long updateTime;
    private Salon salon;
    private String content;
    private int discussCount;
    private String title;
    /**
     * Goes into a parcel as byte 1 or 0 and comes back true for any nonzero byte.
     */
    private boolean followed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public User getCreateUser() {
        return createUser;
    }

    public void setCreateUser(User createUser) {
        this.createUser = createUser;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public User getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(User updateUser) {
        this.updateUser = updateUser;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public Salon getSalon() {
        return salon;
    }

    public void setSalon(Salon salon) {
        this.salon = salon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDiscussCount() {
        return discussCount;
    }

    public void setDiscussCount(int discussCount) {
        this.discussCount = discussCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeParcelable(this.createUser, flags);
        dest.writeLong(this.createTime);
        dest.writeParcelable(this.updateUser, flags);
        dest.writeLong(this.updateTime);
        // Salon is written as a nested Parcelable; a null salon is written as null and read back
        // null.
        dest.writeParcelable(this.salon, flags);
        dest.writeString(this.content);
        dest.writeInt(this.discussCount);
        dest.writeString(this.title);
        // Parcel has no boolean writer used here, so the flag is encoded as a single byte.
        dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
    }

    public Topic() {
    }

    /**
     * Reads in the same order writeToParcel writes; a new field must be added at the same position
     * in both methods, or every later value is misread.
     */
    protected Topic(Parcel in) {
        this.id = in.readInt();
        // Each nested object is read with its own class's loader so that its CREATOR can be
        // resolved.
        this.createUser = in.readParcelable(User.class.getClassLoader());
        this.createTime = in.readLong();
        this.updateUser = in.readParcelable(User.class.getClassLoader());
        this.updateTime = in.readLong();
        this.salon = in.readParcelable(Salon.class.getClassLoader());
        this.content = in.readString();
        this.discussCount = in.readInt();
        this.title = in.readString();
        this.followed = in.readByte() != 0;
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild Topic instances and arrays
     * from a parcel.
     */
    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel source) {
            return new Topic(source);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
