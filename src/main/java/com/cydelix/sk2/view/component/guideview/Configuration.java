/*
 * Holds the settings of a guide overlay: anchor view, padding, corner radius, mask and highlight
 * colours, gravity, offset, dismiss behaviour and animation resources. It is Parcelable so it can
 * pass through a Bundle. writeToParcel and the CREATOR's readFromParcel must list the same fields
 * in the same order. Fields missing from the parcel come back at their defaults on read.
 */
package com.cydelix.sk2.view.component.guideview;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class Configuration implements Parcelable {

    View anchorView = null;
    int paddingLeft = 0;
    int paddingTop = 0;
    int paddingRight = 0;
    int paddingBottom = 0;
    int cornerRadius = 0;
    /**
     * 255 is fully opaque on the usual 0–255 alpha scale.
     */
    int maskAlpha = 255;
    int backgroundColor = Color.WHITE;
    int highlightColor = Color.WHITE;
    int offsetX = 0;
    int gravity = 0;
    /**
     * The default is the framework's black colour resource id, not an ARGB value like
     * backgroundColor.
     */
    int maskColor = android.R.color.black;
    boolean clickToDismiss = true;
    boolean dismissOnTouch = false;
    boolean isShown = false;
    /**
     * -1 marks "no animation resource" for both enter and exit.
     */
    int enterAnimResId = -1;
    int exitAnimResId = -1;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match readFromParcel exactly, since a Parcel has no field names.
        // anchorView, isShown and the two animation ids are not written, so a recreated object has
        // null, false and -1 for them.
        dest.writeInt(this.maskAlpha);
        dest.writeInt(this.backgroundColor);
        dest.writeInt(this.highlightColor);
        dest.writeInt(this.maskColor);
        dest.writeInt(this.offsetX);
        dest.writeInt(this.paddingLeft);
        dest.writeInt(this.paddingTop);
        dest.writeInt(this.paddingRight);
        dest.writeInt(this.paddingBottom);
        dest.writeInt(this.cornerRadius);
        dest.writeInt(this.gravity);
        // Booleans travel as bytes, 1 for true and 0 for false.
        dest.writeByte((byte) (this.clickToDismiss ? 1 : 0));
        dest.writeByte((byte) (this.dismissOnTouch ? 1 : 0));
    }

    public static final Creator<Configuration> CREATOR
            = new Creator<Configuration>() {
        public Configuration createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        public Configuration[] newArray(int size) {
            return newConfigurationArray(size);
        }

        public Configuration readFromParcel(Parcel in) {
            Configuration configuration = new Configuration();
            configuration.maskAlpha = in.readInt();
            configuration.backgroundColor = in.readInt();
            configuration.highlightColor = in.readInt();
            configuration.maskColor = in.readInt();
            configuration.offsetX = in.readInt();
            configuration.paddingLeft = in.readInt();
            configuration.paddingTop = in.readInt();
            configuration.paddingRight = in.readInt();
            configuration.paddingBottom = in.readInt();
            configuration.cornerRadius = in.readInt();
            configuration.gravity = in.readInt();
            // Any byte other than 1 is read back as false.
            configuration.clickToDismiss = in.readByte() == 1;
            configuration.dismissOnTouch = in.readByte() == 1;
            return configuration;
        }

        public Configuration[] newConfigurationArray(int size) {
            return new Configuration[size];
        }
    };
}
