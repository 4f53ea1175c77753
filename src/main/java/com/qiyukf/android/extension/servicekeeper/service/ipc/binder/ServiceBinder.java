package com.qiyukf.android.extension.servicekeeper.service.ipc.binder;

import android.os.IBinder;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import keeper.Keeper;

/**
 * The binding to the keeper service: its binder, and the keepers attached to it.
 */
public class ServiceBinder {
    private final IBinder remoteBinder;
    private final Set<Keeper> keepers = new CopyOnWriteArraySet<>();

    public ServiceBinder(IBinder remoteBinder) {
        this.remoteBinder = remoteBinder;
    }

    public IBinder getRemoteBinder() {
        return remoteBinder;
    }

    public void addKeeper(Keeper keeper) {
        keepers.add(keeper);
    }

    public void removeKeeper(Keeper keeper) {
        keepers.remove(keeper);
    }
}
