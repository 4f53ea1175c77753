package com.qiyukf.nimlib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The UI side's receiver that the push side wakes it through while no vendor push channel reaches
 * the app: once it runs the UI is up, so the push side's keep-alive count starts anew.
 */
public final class ResponseReceiver extends BroadcastReceiver {

    public static void a(Context context) {
        context.sendBroadcast(new Intent(context, ResponseReceiver.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        com.qiyukf.unicorn.CustomerServiceSdk.getKeepAliveManager().reset();
    }
}
