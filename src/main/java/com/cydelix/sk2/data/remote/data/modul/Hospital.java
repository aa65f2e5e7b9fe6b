/*
 * Holds one hospital record and carries it between Android components, either as a Parcelable
 * through CREATOR and the Parcel constructor or by Java serialization. The id is an int, and both
 * names may be null.
 */
package com.cydelix.sk2.data.remote.data.modul;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A hospital: id, full name and short name (nickname).
 */
public class Hospital implements Parcelable, Serializable {

    private int id;
    private String name;
    private String shortName;

    public Hospital(int id, String name, String shortName) {
        this.id = id;
        this.name = name;
        this.shortName = shortName;
    }

    /**
     * Leaves id at 0 and both names null until the setters fill them.
     */
    public Hospital() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of int id, then name, then shortName must match the Parcel constructor's
        // read order. Reordering either side would put shortName into name.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.shortName);
    }

    /**
     * Reads back in writeToParcel's order. A name written as null comes back as null.
     */
    protected Hospital(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.shortName = in.readString();
    }

    /**
     * Android looks this static field up by name to rebuild a Hospital from a Parcel and to
     * allocate arrays of them.
     */
    public static final Creator<Hospital> CREATOR = new Creator<Hospital>() {
        @Override
        public Hospital createFromParcel(Parcel source) {
            return new Hospital(source);
        }

        @Override
        public Hospital[] newArray(int size) {
            return new Hospital[size];
        }
    };
}
