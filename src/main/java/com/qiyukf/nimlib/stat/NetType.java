package com.qiyukf.nimlib.stat;

import android.net.ConnectivityManager;

/**
 * The kind of network a status was read on (NetworkStatus), reported as its code.
 */
public enum NetType {
    STAT_NET_TYPE_UNKNOWN(0),
    STAT_NET_TYPE_WIFI(1),
    STAT_NET_TYPE_MOBILE(2);

    public final int code;

    NetType(int code) {
        this.code = code;
    }

    /** From a ConnectivityManager network type; -1 (no network) and other types are unknown. */
    public static NetType fromNetworkType(int networkType) {
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            return STAT_NET_TYPE_WIFI;
        }
        return networkType == ConnectivityManager.TYPE_MOBILE ? STAT_NET_TYPE_MOBILE : STAT_NET_TYPE_UNKNOWN;
    }

    public static NetType fromCode(int code) {
        for (NetType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return STAT_NET_TYPE_UNKNOWN;
    }
}
