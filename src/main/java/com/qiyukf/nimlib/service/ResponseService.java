package com.qiyukf.nimlib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The UI side's service that the push side starts to wake it (KeepAliveManager.awakeUiForPush):
 * once it runs the UI is up, so the push side's keep-alive count starts anew.
 */
public final class ResponseService extends Service {

    public static void b(Context context) {
        context.startService(new Intent(context, ResponseService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        com.qiyukf.unicorn.CustomerServiceSdk.getKeepAliveManager().reset();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
