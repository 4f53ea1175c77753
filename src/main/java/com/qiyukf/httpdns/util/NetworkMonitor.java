/*
 * Forwards every connectivity-change broadcast to DnsResolver.onNetworkChanged. register must be
 * called for anything to arrive, and it uses the application context, so registration does not
 * depend on the context passed in.
 */
package com.qiyukf.httpdns.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import net.zalrorix.DnsResolver;

/**
 * Hands connectivity changes to DnsResolver.onNetworkChanged.
 */
public final class NetworkMonitor extends BroadcastReceiver {
    public void register(Context context) {
        context.getApplicationContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DnsResolver.getInstance().onNetworkChanged();
    }
}
