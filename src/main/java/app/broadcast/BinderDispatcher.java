/*
 * Sends one string and IpcPack to each client in the given set by wrapping the client's binder in
 * an IpcService proxy and calling send. A client whose process has died is removed from the
 * caller's set during the loop. Any other remote failure is only logged, and that client is kept.
 */
package app.broadcast;

import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;

import app.log.ExtensionLogger;

import com.qiyukf.android.extension.servicekeeper.service.ipc.binder.IpcClient;
import com.qiyukf.android.extension.servicekeeper.service.ipc.pack.IpcPack;
import com.qiyukf.android.extension.servicekeeper.service.ipc.binder.IpcService;

import java.util.Iterator;
import java.util.Set;

public class BinderDispatcher implements Dispatcher {
    private static final String TAG = "b";

    @Override
    public final void dispatch(Set<IpcClient> set, String str, IpcPack ipcPack) {
        Iterator<IpcClient> it = set.iterator();
        while (it.hasNext()) {
            IBinder binder = it.next().getBinder();
            try {
                IpcService.Stub.asInterface(binder).send(str, ipcPack);
            } catch (DeadObjectException e) {
                ExtensionLogger.error("[" + TAG + "]Dead client bind proxy object error, remove it !", e);
                it.remove();
            } catch (RemoteException e) {
                ExtensionLogger.error("[" + TAG + "]error: ", e);
            }
        }
    }
}
