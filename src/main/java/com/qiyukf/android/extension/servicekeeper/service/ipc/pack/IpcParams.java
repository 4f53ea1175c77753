/*
 * Parcels an owner, a Bundle and a binder in that fixed order. CREATOR rebuilds the first two
 * through the constructor and sets the binder afterwards, since the constructor takes only the
 * first two.
 */
package com.qiyukf.android.extension.servicekeeper.service.ipc.pack;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The envelope of an IpcPack: its owner, extra values, and the binder of the side that sent it.
 */
public final class IpcParams implements Parcelable {

    public static final Creator<IpcParams> CREATOR = new Creator<IpcParams>() {
        @Override
        public IpcParams createFromParcel(Parcel in) {
            IpcParams params = new IpcParams(in.readParcelable(LockOwner.class.getClassLoader()), in.readBundle(IpcParams.class.getClassLoader()));
            // Must come after the owner and bundle reads to match the write order; in another
            // process, the binder read here is a proxy for the sender's object.
            params.remoteBinder = in.readStrongBinder();
            return params;
        }

        @Override
        public IpcParams[] newArray(int size) {
            return new IpcParams[size];
        }
    };

    private final LockOwner owner;
    private final Bundle extra;
    /**
     * Null until setRemoteBinder is called, and in that case a null binder is written and read
     * back as null.
     */
    private IBinder remoteBinder;

    public IpcParams(LockOwner owner, Bundle extra) {
        this.owner = owner;
        this.extra = extra;
    }

    public LockOwner getOwner() {
        return owner;
    }

    public Bundle getExtra() {
        return extra;
    }

    public IBinder getRemoteBinder() {
        return remoteBinder;
    }

    public void setRemoteBinder(IBinder remoteBinder) {
        this.remoteBinder = remoteBinder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(owner, flags);
        dest.writeBundle(extra);
        dest.writeStrongBinder(remoteBinder);
    }
}
