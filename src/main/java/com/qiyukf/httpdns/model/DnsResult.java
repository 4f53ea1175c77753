/*
 * Records one host-to-IP resolution with its primary and fallback IP stack types and a creation
 * time, and can be passed through an Android Parcel. Each enum type is sent as its ordinal, with
 * -1 marking null, and the Parcel constructor decodes the fields in the same order they were
 * written.
 */
package com.qiyukf.httpdns.model;

import android.os.Parcel;
import android.os.Parcelable;

import types.IpStackType;

public final class DnsResult implements Parcelable {

    private String host;
    private String ip;
    private IpStackType ipType;
    private IpStackType fallbackType;
    private long timestamp;

    /**
     * All fields start null, but the delegated constructor still stamps the current time.
     */
    public DnsResult() {
        this(null, null, null, null);
    }

    public DnsResult(String host, String ip, IpStackType ipType, IpStackType fallbackType) {
        this.host = host;
        this.ip = ip;
        this.ipType = ipType;
        this.fallbackType = fallbackType;
        // Stamped at construction in epoch milliseconds; setTimestamp can overwrite it.
        timestamp = System.currentTimeMillis();
    }

    public String getHost() {
        return host;
    }

    public String getIp() {
        return ip;
    }

    public IpStackType getIpType() {
        return ipType;
    }

    public IpStackType getFallbackType() {
        return fallbackType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIpType(IpStackType ipType) {
        this.ipType = ipType;
    }

    public void setFallbackType(IpStackType fallbackType) {
        this.fallbackType = fallbackType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(host);
        parcel.writeString(ip);
        // Ordinals tie the parcel format to the declaration order of IpStackType, so reordering
        // its constants changes what a parcel written earlier decodes to.
        parcel.writeInt(ipType == null ? -1 : ipType.ordinal());
        parcel.writeInt(fallbackType == null ? -1 : fallbackType.ordinal());
        parcel.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DnsResult> CREATOR = new Creator<DnsResult>() {

        @Override
        public DnsResult createFromParcel(Parcel parcel) {
            return new DnsResult(parcel);
        }

        @Override
        public DnsResult[] newArray(int i) {
            return new DnsResult[i];
        }
    };

    protected DnsResult(Parcel parcel) {
        host = parcel.readString();
        ip = parcel.readString();
        int ipTypeCode = parcel.readInt();
        // Example: code 1 maps to the second constant of IpStackType, and -1 restores null. A code
        // at or beyond the number of constants would throw ArrayIndexOutOfBoundsException.
        ipType = ipTypeCode == -1 ? null : IpStackType.values()[ipTypeCode];
        int fallbackTypeCode = parcel.readInt();
        fallbackType = fallbackTypeCode == -1 ? null : IpStackType.values()[fallbackTypeCode];
        timestamp = parcel.readLong();
    }
}
