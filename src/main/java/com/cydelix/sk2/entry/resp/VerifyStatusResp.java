/*
 * Holds a status int and an address for one photo and implements Android's Parcelable so that it
 * can travel in a Parcel. writeToParcel writes status and then url, and the Parcel constructor
 * reads them back in that same order.
 */
package com.cydelix.sk2.entry.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of one certificate photo: status (see AuthStatus) and the photo's address.
 */
public class VerifyStatusResp implements Parcelable {

    /**
     * Both fields are public and can be changed directly; url also has a getter, but status does
     * not.
     */
    public int status;
    public String url;

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.url);
    }

    public VerifyStatusResp() {
    }

    /**
     * The reads must follow the order used in writeToParcel; swapping the two reads would put the
     * wrong data into each field.
     */
    protected VerifyStatusResp(Parcel in) {
        this.status = in.readInt();
        this.url = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; newArray returns an array
     * of nulls of the requested size.
     */
    public static final Creator<VerifyStatusResp> CREATOR = new Creator<VerifyStatusResp>() {
        @Override
        public VerifyStatusResp createFromParcel(Parcel source) {
            return new VerifyStatusResp(source);
        }

        @Override
        public VerifyStatusResp[] newArray(int size) {
            return new VerifyStatusResp[size];
        }
    };
}
