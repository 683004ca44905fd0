/*
 * Carries one album file's absolute path and implements Parcelable, so a Media can be written to a
 * Parcel and rebuilt from it through CREATOR.
 */
package com.vellenia.wifivideoear.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One saved photo or video of the album, by its file's absolute path.
 */
public class Media implements Parcelable {
    private final String absolutePath;

    public Media(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    /**
     * Reads the single string that writeToParcel writes; if fields are added, both methods must
     * keep the same order.
     */
    protected Media(Parcel in) {
        absolutePath = in.readString();
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(absolutePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
