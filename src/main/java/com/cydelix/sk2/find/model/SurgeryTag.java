/*
 * Holds a surgery tag as an ORMLite table row that can also be sent through a Parcel. TagDao
 * stores and searches these rows, and TagListFragment builds them from the server response.
 * firstLetter serves as the tag's group key. The Parcel constructor reads the fields in the same
 * order that writeToParcel writes them.
 */
package com.cydelix.sk2.find.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 手术标签
 */
@DatabaseTable
public class SurgeryTag implements Parcelable {

    /**
     * The primary key comes from the server tag id and is never generated, so the caller decides
     * uniqueness.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String tagName;
    /**
     * Group key for the list headers and the side bar; hot tags get a special marker value in
     * place of a letter.
     */
    @DatabaseField
    private String firstLetter;

    /**
     * Left empty so ORMLite can create instances and then fill the annotated fields.
     */
    public SurgeryTag() {
    }

    public SurgeryTag(int id, String tagName, String firstLetter) {
        this.id = id;
        this.tagName = tagName;
        this.firstLetter = firstLetter;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public int getId() {
        return id;
    }

    public String getTagName() {
        return tagName;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    /**
     * 下面是parcelable
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.tagName);
        dest.writeString(this.firstLetter);
    }

    protected SurgeryTag(Parcel in) {
        this.id = in.readInt();
        this.tagName = in.readString();
        this.firstLetter = in.readString();
    }

    /**
     * Required by Parcelable; it rebuilds tags through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<SurgeryTag> CREATOR = new Parcelable.Creator<SurgeryTag>() {
        @Override
        public SurgeryTag createFromParcel(Parcel source) {
            return new SurgeryTag(source);
        }

        @Override
        public SurgeryTag[] newArray(int size) {
            return new SurgeryTag[size];
        }
    };
}
