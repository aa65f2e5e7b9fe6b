/*
 * Holds one hospital department record and passes it between components as a Parcelable or
 * Serializable. It has an int id and two names that may be null.
 */
package com.cydelix.sk2.data.remote.data.modul;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A hospital section (department): id, name and short name.
 */
public class Section implements Parcelable, Serializable {

    private int id;
    private String name;
    private String shortName;

    public Section(int id, String name, String shortName) {
        this.id = id;
        this.name = name;
        this.shortName = shortName;
    }

    /**
     * Leaves id at 0 and both names null until the setters are called.
     */
    public Section() {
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
        // Writes id, name, then shortName. The Parcel constructor must read them in this same
        // order or the two strings swap.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.shortName);
    }

    /**
     * Mirrors writeToParcel field by field. Null strings survive the round trip as null.
     */
    protected Section(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.shortName = in.readString();
    }

    /**
     * Android finds this static field by name when it unparcels a Section or needs an array of
     * them.
     */
    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel source) {
            return new Section(source);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
}
