/*
 * User model with id, name, avatar, Hospital, Section, a level string and a salon role code, both
 * Parcelable and Serializable. It can be created empty, rebuilt from a parcel written by
 * writeToParcel, or copied from a UserInfo, which fills new Hospital and Section objects. Identity
 * rests only on id: equals compares ids and hashCode returns the id. A set or list lookup
 * therefore treats two copies with different names or avatars as the same user.
 */
package com.cydelix.sk2.data.remote.data.modul;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydelix.sk2.entry.UserInfo;

import java.io.Serializable;

public class User implements Parcelable, Serializable {

    private int id;
    private String name;

    private String avatar;
    private Hospital hospital;
    private Section section;
    private String level;

    /**
     * 网圈角色，见 {@link com.cydelix.sk2.salon.constant.SalonMemberCharacter}
     */
    private int salonCharacter;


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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    public Section getSection() {
        return section;
    }

    public void setSection(Section section) {
        this.section = section;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getSalonCharacter() {
        return salonCharacter;
    }

    public void setSalonCharacter(int salonCharacter) {
        this.salonCharacter = salonCharacter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout; the parcel constructor must read int, two
        // strings, two parcelables, a string and an int in the same sequence.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeParcelable(this.hospital, flags);
        dest.writeParcelable(this.section, flags);
        dest.writeString(this.level);
        dest.writeInt(this.salonCharacter);
    }

    public User() {
    }

    /**
     * Mirrors writeToParcel step by step, loading Hospital and Section with their own class
     * loaders.
     */
    protected User(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.avatar = in.readString();
        this.hospital = in.readParcelable(Hospital.class.getClassLoader());
        this.section = in.readParcelable(Section.class.getClassLoader());
        this.level = in.readString();
        this.salonCharacter = in.readInt();
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };


    /**
     * Dereferences userInfo immediately, so it must be non-null; salonCharacter is not copied and
     * stays 0.
     */
    public User(UserInfo userInfo) {
        this.id = userInfo.getUid();

        this.name = userInfo.getName();
        this.avatar = userInfo.getAvatar();

        // Hospital is rebuilt from the id, name and nickname held on UserInfo.
        this.hospital = new Hospital(userInfo.getHospital(),
                userInfo.getHospitalName(),
                userInfo.getHospitalNickName());
        // Section receives its id and name, with null passed as the third argument.
        this.section = new Section(userInfo.getSection(),
                userInfo.getSectionName(),
                null);

        // level is filled from getProtitleName.
        this.level = userInfo.getProtitleName();
    }

    @Override
    public boolean equals(Object o) {


        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        // Only ids are compared; a User with id 7 named A equals one with id 7 named B.
        if (o instanceof User) {
            User user = ((User) o);
            return (user.id == this.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns id directly, which keeps it consistent with equals since both use only id.
        return id;
    }
}
