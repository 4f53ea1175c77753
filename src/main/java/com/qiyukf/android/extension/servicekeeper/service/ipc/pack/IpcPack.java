/*
 * Parcels an IpcParams and a content together: writeToParcel writes params then content, and
 * CREATOR reads them back in that order, so the two must change together.
 */
package com.qiyukf.android.extension.servicekeeper.service.ipc.pack;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What travels between processes: the params and a parcelable content.
 */
public final class IpcPack implements Parcelable {

    public static final Creator<IpcPack> CREATOR = new Creator<IpcPack>() {
        @Override
        public IpcPack createFromParcel(Parcel in) {
            IpcParams params = in.readParcelable(IpcParams.class.getClassLoader());
            // The content's class is found through IpcPack's class loader, so that loader must be
            // able to load it; a null params or content written on one side comes back null.
            return new IpcPack(params, in.readParcelable(IpcPack.class.getClassLoader()));
        }

        @Override
        public IpcPack[] newArray(int size) {
            return new IpcPack[size];
        }
    };

    private final IpcParams params;
    private final Parcelable content;

    public IpcPack(IpcParams params, Parcelable content) {
        this.params = params;
        this.content = content;
    }

    public IpcParams getParams() {
        return params;
    }

    public Parcelable getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(params, flags);
        dest.writeParcelable(content, flags);
    }
}
