/*
 * Holds one comment and can be passed as a Parcelable or a Serializable. The reply chain is kept
 * by nesting, since parent is itself a Discuss. Parcelling writes and reads the same five fields
 * in the same order.
 */
package com.cydelix.sk2.data.remote.data.modul;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * A comment in a discussion; parent is the comment it replies to.
 */
public class Discuss implements Parcelable, Serializable {

    private int id;
    private String content;
    private long createTime;
    private User createUser;
    /**
     * Parcelling a Discuss also writes its parent, its parent's parent and so on, until a null
     * parent ends the chain.
     */
    private Discuss parent;

    public Discuss() {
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

    public User getCreateUser() {
        return createUser;
    }

    public void setCreateUser(User createUser) {
        this.createUser = createUser;
    }

    public Discuss getParent() {
        return parent;
    }

    public void setParent(Discuss parent) {
        this.parent = parent;
    }

    /** The author; the same as getCreateUser. */
    public User getCreator() {
        return createUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.content);
        dest.writeLong(this.createTime);
        dest.writeParcelable(this.createUser, flags);
        // Recursive: writeParcelable calls this method again on the parent.
        dest.writeParcelable(this.parent, flags);
    }

    protected Discuss(Parcel in) {
        this.id = in.readInt();
        this.content = in.readString();
        this.createTime = in.readLong();
        this.createUser = in.readParcelable(User.class.getClassLoader());
        // Read with Discuss's own class loader, so the nested parent is rebuilt by this same
        // constructor.
        this.parent = in.readParcelable(Discuss.class.getClassLoader());
    }

    /**
     * Looked up by name by Android when a Discuss or Discuss array is read from a Parcel.
     */
    public static final Creator<Discuss> CREATOR = new Creator<Discuss>() {
        @Override
        public Discuss createFromParcel(Parcel source) {
            return new Discuss(source);
        }

        @Override
        public Discuss[] newArray(int size) {
            return new Discuss[size];
        }
    };
}
