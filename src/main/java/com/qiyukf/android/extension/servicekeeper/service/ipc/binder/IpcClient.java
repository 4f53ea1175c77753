package com.qiyukf.android.extension.servicekeeper.service.ipc.binder;

import android.os.IBinder;

/**
 * A process bound to the keeper, known by the binder of its IpcService.
 */
public final class IpcClient {

    private final IBinder binder;

    public IpcClient(IBinder binder) {
        this.binder = binder;
    }

    public IBinder getBinder() {
        return binder;
    }
}
