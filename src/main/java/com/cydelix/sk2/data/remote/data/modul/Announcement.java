/*
 * Announcement model holding creator and updater users, their timestamps, the owning Topic and the
 * message text, passable between Android components as a Parcelable. Equality is keyed on id plus
 * updateTime, so an edited announcement differs from its earlier copy, and hashCode mixes the same
 * two fields. The parcel constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.cydelix.sk2.data.remote.data.modul;

import android.os.Parcel;
import android.os.Parcelable;

public class Announcement implements Parcelable {

    private int id;
    private User creator;
    private long createTime;
    private User updator;
    private long updateTime;
    private Topic topic;
    private String message;


    public int getId() {
        return id;
    }

    public User getCreator() {
        return creator;
    }

    public long getCreateTime() {
        return createTime;
    }

    public User getUpdator() {
        return updator;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public Topic getTopic() {
        return topic;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (o instanceof Announcement) {
            Announcement obj = ((Announcement) o);
            // Creator, topic and message are ignored, so id 5 with updateTime 100 equals any other
            // id 5 with updateTime 100 even if the messages differ.
            return (obj.id == this.id && obj.updateTime == this.updateTime);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XORs the high and low 32 bits of updateTime and adds 31 times id; for example, id 2 with
        // updateTime 1 gives 62 + 1 = 63.
        return 31 * id + (int) (updateTime ^ (updateTime >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // Nested Users and the Topic go through writeParcelable, so a null reference is written as
        // null and read back as null.
        dest.writeParcelable(this.creator, flags);
        dest.writeLong(this.createTime);
        dest.writeParcelable(this.updator, flags);
        dest.writeLong(this.updateTime);
        dest.writeParcelable(this.topic, flags);
        dest.writeString(this.message);
    }

    public Announcement() {
    }

    /**
     * Must mirror writeToParcel field for field, because parcels carry no field names; reordering
     * either side shifts every later read.
     */
    protected Announcement(Parcel in) {
        this.id = in.readInt();
        this.creator = in.readParcelable(User.class.getClassLoader());
        this.createTime = in.readLong();
        this.updator = in.readParcelable(User.class.getClassLoader());
        this.updateTime = in.readLong();
        this.topic = in.readParcelable(Topic.class.getClassLoader());
        this.message = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Announcement instances and
     * arrays from a parcel.
     */
    public static final Parcelable.Creator<Announcement> CREATOR = new Parcelable.Creator<Announcement>() {
        @Override
        public Announcement createFromParcel(Parcel source) {
            return new Announcement(source);
        }

        @Override
        public Announcement[] newArray(int size) {
            return new Announcement[size];
        }
    };
}
