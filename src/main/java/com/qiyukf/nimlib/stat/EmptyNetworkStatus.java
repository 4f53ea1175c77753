/*
 * Network status with no fields of its own. It parcels only what NetworkStatus writes and reads,
 * and its toMap returns null instead of the base class's net_type and net_connect map.
 */
package com.qiyukf.nimlib.stat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public final class EmptyNetworkStatus extends NetworkStatus {

    @Override
    public Map<String, Object> toMap() {
        return null;
    }

    public static final Creator<EmptyNetworkStatus> CREATOR = new Creator<EmptyNetworkStatus>() {

        @Override
        public EmptyNetworkStatus createFromParcel(Parcel parcel) {
            return new EmptyNetworkStatus(parcel);
        }

        @Override
        public EmptyNetworkStatus[] newArray(int i) {
            return new EmptyNetworkStatus[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

    /**
     * Delegates to readFromParcel because NetworkStatus has no constructor that takes a Parcel.
     */
    protected EmptyNetworkStatus(Parcel parcel) {
        super.readFromParcel(parcel);
    }
}
