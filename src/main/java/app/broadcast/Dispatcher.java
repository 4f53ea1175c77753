/*
 * Contract for delivering a named IpcPack to a set of IPC clients; the binder implementation also
 * removes dead clients from that set.
 */
package app.broadcast;

import com.qiyukf.android.extension.servicekeeper.service.ipc.binder.IpcClient;
import com.qiyukf.android.extension.servicekeeper.service.ipc.pack.IpcPack;

import java.util.Set;

public interface Dispatcher {
    void dispatch(Set<IpcClient> set, String str, IpcPack ipcPack);
}
