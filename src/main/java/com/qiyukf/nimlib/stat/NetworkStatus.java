/*
 * Snapshot of network type and connectivity. refresh fills both values from NetworkUtil using the
 * app context, and the snapshot can then be compared, parceled, or turned into a map for
 * reporting. Parceling stores the type as its code and connectivity as one byte.
 */
package com.qiyukf.nimlib.stat;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.util.NetworkUtil;
import core.AppContext;

public abstract class NetworkStatus implements Parcelable, Serializable {
    private NetType netType = NetType.STAT_NET_TYPE_UNKNOWN;
    /**
     * Null until refresh or readFromParcel sets it; while it is null, toMap leaves out
     * net_connect.
     */
    private Boolean connected = null;

    protected NetworkStatus() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unlike equals, this ignores the concrete class, so a subclass instance with the same type
     * and connectivity still counts as the same state.
     */
    public boolean isSameState(NetworkStatus networkStatus) {
        if (networkStatus == null) {
            return false;
        }

        if (this.equals(networkStatus)) {
            return true;
        }

        return Objects.equals(netType, networkStatus.netType)
                && Objects.equals(connected, networkStatus.connected);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NetworkStatus that = (NetworkStatus) o;
        return Objects.equals(netType, that.netType)
                && Objects.equals(connected, that.connected);
    }

    @Override
    public int hashCode() {
        return Objects.hash(netType, connected);
    }

    public final void refresh() {
        Context context = AppContext.getContext();
        netType = NetType.fromNetworkType(NetworkUtil.getNetworkType(context));
        connected = NetworkUtil.isNetworkAvailable(context);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null connected value is written as 0, so after a round trip it reads back as false
        // rather than null. A null netType is written as the unknown code.
        out.writeInt(netType == null ? NetType.STAT_NET_TYPE_UNKNOWN.code : netType.code);
        out.writeByte((byte) (Boolean.TRUE.equals(connected) ? 1 : 0));
    }

    public void readFromParcel(Parcel in) {
        netType = NetType.fromCode(in.readInt());
        connected = in.readByte() > 0;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        if (netType != null) {
            map.put("net_type", netType.code);
        }

        if (connected != null) {
            map.put("net_connect", connected);
        }

        return map;
    }
}
