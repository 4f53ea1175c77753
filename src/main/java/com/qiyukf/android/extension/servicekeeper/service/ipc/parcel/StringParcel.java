/*
 * Wraps a single string as Parcelable content. writeToParcel writes the value alone and CREATOR
 * reads it back with one readString, so a null value comes back as null.
 */
package com.qiyukf.android.extension.servicekeeper.service.ipc.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A string carried as the content of an IpcPack.
 */
public final class StringParcel implements Parcelable {

    public static final Creator<StringParcel> CREATOR = new Creator<StringParcel>() {
        @Override
        public StringParcel createFromParcel(Parcel in) {
            return new StringParcel(in.readString());
        }

        @Override
        public StringParcel[] newArray(int size) {
            return new StringParcel[size];
        }
    };

    private final String value;

    public StringParcel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must stay the only thing written, because createFromParcel reads exactly one string
        // in the same order.
        dest.writeString(value);
    }
}
