/*
 * Holds a list of host names plus HTTPS and cache switches, and flattens them into an Android
 * Parcel so the settings can be handed between components; the Parcel constructor reads the fields
 * back in the same order that writeToParcel writes them.
 */
package com.qiyukf.httpdns.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HostConfig implements Parcelable {

    private List<String> hosts;

    private boolean httpsEnabled = false;
    private boolean cacheEnabled = false;

    public HostConfig() {
    }

    /**
     * Returns this so calls can be chained. No setter exists for httpsEnabled, so it stays false
     * unless it is read from a Parcel.
     */
    public HostConfig setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public List<String> getHosts() {
        return hosts;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.hosts);
        dest.writeByte(this.httpsEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.cacheEnabled ? (byte) 1 : (byte) 0);
    }

    /**
     * Read order must match writeToParcel exactly: the hosts list, then the httpsEnabled byte,
     * then the cacheEnabled byte.
     */
    protected HostConfig(Parcel in) {
        this.hosts = in.createStringArrayList();
        this.httpsEnabled = in.readByte() != 0;
        this.cacheEnabled = in.readByte() != 0;
    }

    public static final Creator<HostConfig> CREATOR = new Creator<HostConfig>() {
        @Override
        public HostConfig createFromParcel(Parcel source) {
            return new HostConfig(source);
        }

        @Override
        public HostConfig[] newArray(int size) {
            return new HostConfig[size];
        }
    };
}
