/*
 * A gallery folder as an id and a display name, passed between screens as a Parcelable.
 */
package com.qiyukf.unicorn.mediaselect.internal.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A folder (bucket) of the gallery; the id ALL stands for every folder. */
public class Album implements Parcelable {

    /**
     * isAll compares by value, so an Album read back from a parcel still counts as the all-folders
     * one.
     */
    public static final String ALL = "-1";

    public final String id;
    public final String displayName;

    public Album(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public boolean isAll() {
        return ALL.equals(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(displayName);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so id is read before displayName, which
            // matches the order writeToParcel uses.
            return new Album(source.readString(), source.readString());
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
