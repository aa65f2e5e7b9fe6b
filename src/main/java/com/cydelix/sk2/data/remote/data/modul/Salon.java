/*
 * Holds one salon as the app receives it and passes it between screens as a Parcelable or
 * Serializable. The join and character values are kept as raw ints. Each read turns them into
 * SalonJoinStatus or SalonMemberCharacter through their fromValue lookups, and setJoined stores an
 * enum's value back as an int. writeToParcel and the Parcel constructor form a pair that must list
 * the twelve fields in the same order, including the nested User written as a Parcelable.
 */
package com.cydelix.sk2.data.remote.data.modul;

import android.os.Parcel;
import android.os.Parcelable;
import com.cydelix.sk2.salon.constant.SalonJoinStatus;
import com.cydelix.sk2.salon.constant.SalonMemberCharacter;

import java.io.Serializable;

/**
 * A salon (group) with its counts, creator, and the current user's join status and member character.
 */
public class Salon implements Parcelable, Serializable {

    private int id;
    private String title;
    private String description;
    private String roomId;
    private int status;
    private int questionCount;
    private int topicCount;
    private int questionUpdateCount;
    private int topicUpdateCount;
    private User createUser;
    /**
     * Raw join code. getJoin maps it to a SalonJoinStatus on every call, so it is never cached.
     */
    private int join;
    /**
     * Raw character code. getCharacter returns it unchanged, while getLocalCharacter maps it to
     * SalonMemberCharacter.
     */
    private int character;

    /**
     * Leaves every int at 0 and every reference null. The tests build salons this way and set only
     * the id and sometimes the roomId.
     */
    public Salon() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public int getQuestionUpdateCount() {
        return questionUpdateCount;
    }

    public void setQuestionUpdateCount(int questionUpdateCount) {
        this.questionUpdateCount = questionUpdateCount;
    }

    public int getTopicUpdateCount() {
        return topicUpdateCount;
    }

    public void setTopicUpdateCount(int topicUpdateCount) {
        this.topicUpdateCount = topicUpdateCount;
    }

    public User getCreateUser() {
        return createUser;
    }

    public void setCreateUser(User createUser) {
        this.createUser = createUser;
    }

    public int getCharacter() {
        return character;
    }

    public void setCharacter(int character) {
        this.character = character;
    }

    /** The join status of the current user. */
    public SalonJoinStatus getJoin() {
        // The raw int is looked up anew each time, so a change made through setJoined is seen at
        // once. What comes back for an unlisted code is decided by SalonJoinStatus.fromValue.
        return SalonJoinStatus.fromValue(join);
    }

    public boolean isJoined() {
        // The identity comparison is exact for enum constants. Any other result of getJoin, null
        // included, gives false.
        return getJoin() == SalonJoinStatus.JOINED;
    }

    /**
     * Stores the enum's numeric value, so getJoin reads it back through fromValue. A null status
     * throws NullPointerException.
     */
    public void setJoined(SalonJoinStatus status) {
        this.join = status.value;
    }

    /** The current user's character in this salon, or null when unknown. */
    public SalonMemberCharacter getLocalCharacter() {
        return SalonMemberCharacter.fromValue(character);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.roomId);
        dest.writeInt(this.status);
        dest.writeInt(this.questionCount);
        dest.writeInt(this.topicCount);
        dest.writeInt(this.questionUpdateCount);
        dest.writeInt(this.topicUpdateCount);
        // writeParcelable also records the User's class name so the reader can recreate it. A null
        // createUser is written as null and read back as null.
        dest.writeParcelable(this.createUser, flags);
        dest.writeInt(this.join);
        dest.writeInt(this.character);
    }

    /**
     * Must read in exactly the order writeToParcel writes. One misplaced read shifts every later
     * field; for example, swapping the last two reads would swap the join and character codes.
     */
    protected Salon(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.roomId = in.readString();
        this.status = in.readInt();
        this.questionCount = in.readInt();
        this.topicCount = in.readInt();
        this.questionUpdateCount = in.readInt();
        this.topicUpdateCount = in.readInt();
        // User's own class loader is passed so the nested Parcelable's class can be found while
        // unmarshalling.
        this.createUser = in.readParcelable(User.class.getClassLoader());
        this.join = in.readInt();
        this.character = in.readInt();
    }

    public static final Creator<Salon> CREATOR = new Creator<Salon>() {
        @Override
        public Salon createFromParcel(Parcel source) {
            return new Salon(source);
        }

        @Override
        public Salon[] newArray(int size) {
            return new Salon[size];
        }
    };
}
