/*
 * Contract for taking and releasing a lock described by an IpcPack, each reporting success as a
 * boolean.
 */
package dorritor;

import com.qiyukf.android.extension.servicekeeper.service.ipc.pack.IpcPack;

public interface LockService {
    boolean release(IpcPack ipcPack);

    boolean tryLock(IpcPack ipcPack);
}
