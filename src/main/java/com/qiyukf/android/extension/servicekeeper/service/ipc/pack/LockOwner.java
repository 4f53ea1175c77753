/*
 * Identifies a lock requester by its name and carries it between processes as a Parcelable.
 * writeToParcel writes only the name, and CREATOR rebuilds an owner from that one string. Because
 * equals and hashCode also use only the name, an owner read back from a parcel equals the one that
 * was written.
 */
package com.qiyukf.android.extension.servicekeeper.service.ipc.pack;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Who asks for a lock, by name; equal names are the same owner in any process.
 */
public final class LockOwner implements Parcelable {

    public static final Creator<LockOwner> CREATOR = new Creator<LockOwner>() {
        @Override
        public LockOwner createFromParcel(Parcel in) {
            return new LockOwner(in.readString());
        }

        @Override
        public LockOwner[] newArray(int size) {
            return new LockOwner[size];
        }
    };

    private final String name;

    public LockOwner(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals lets two null names match, and Objects.hashCode gives 0 for null, so a
        // null-named owner still hashes the same way its equals behaves.
        return o instanceof LockOwner && Objects.equals(name, ((LockOwner) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return String.valueOf(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
