/*
 * Ad reference made of a type label and an integer id, created only through four factory methods,
 * one per label: banner, frame, float and salon. banner takes its id as a string and converts it
 * with IntParser.parseIntSafe, while the other three take an int. toString joins label and id with
 * a hyphen, and the parcel form writes the id before the type.
 */
package com.cydelix.sk2.data.remote.data.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydelix.sk2.util.IntParser;

    public class Ad implements Parcelable {

        String type;
        int ad;

        /**
         * Private, so new instances get their label from a factory method or from the parcel
         * constructor.
         */
        private Ad(int ad, String type) {
            this.ad = ad;
            this.type = type;
        }

        public static Ad banner(String ad) {
            return new Ad(IntParser.parseIntSafe(ad), "banner");
        }

        public static Ad frame(int ad) {
            return new Ad(ad, "frame");
        }

        public static Ad floatAd(int ad) {
            return new Ad(ad, "float");
        }

        public static Ad salon(int ad) {
            return new Ad(ad, "salon");
        }

        @Override
        public String toString() {
            // For example, frame(12) renders as frame-12.
            return type + "-" + String.valueOf(ad);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.ad);
            dest.writeString(this.type);
        }

        /**
         * Reads the id and then the type, matching the order writeToParcel uses.
         */
        protected Ad(Parcel in) {
            this.ad = in.readInt();
            this.type = in.readString();
        }

        public static final Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator<Ad>() {
            @Override
            public Ad createFromParcel(Parcel source) {
                return new Ad(source);
            }

            @Override
            public Ad[] newArray(int size) {
                return new Ad[size];
            }
        };
    }
