/*
 * Checks that BinderDispatcher.dispatch delivers a pack to every client in a set and removes the
 * clients whose binder is dead. The two clients wrap dynamic proxies of IBinder: one passes
 * transact on to a real IpcService.Stub that records each call, and the other throws
 * DeadObjectException. The set is ordered with the dead client first, so the dispatcher must get
 * past the failure to reach the live client.
 */
package app.broadcast;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;

import com.qiyukf.android.extension.servicekeeper.service.ipc.binder.IpcClient;
import com.qiyukf.android.extension.servicekeeper.service.ipc.binder.IpcService;
import com.qiyukf.android.extension.servicekeeper.service.ipc.pack.IpcPack;
import com.qiyukf.android.extension.servicekeeper.service.ipc.pack.IpcParams;
import com.qiyukf.android.extension.servicekeeper.service.ipc.pack.LockOwner;
import com.qiyukf.android.extension.servicekeeper.service.ipc.parcel.StringParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A broadcast reaches every live client; a client whose process died is dropped from the set.
 */
@RunWith(RobolectricTestRunner.class)
public class BinderDispatcherTest {
    @Test
    public void sendsToClientsAndDropsDeadOnes() {
        final List<String> received = new ArrayList<>();
        // Records each delivered call as event name, lock owner name and string content, so one
        // string shows that all three survived parcelling.
        final IpcService.Stub service = new IpcService.Stub() {
            @Override
            public void send(String name, IpcPack pack) {
                received.add(name + ":" + pack.getParams().getOwner().getName() + ":" + ((StringParcel) pack.getContent()).getValue());
            }
        };
        // Both clients look remote, so the pack is parcelled through the binder.
        IpcClient live = new IpcClient(remote((proxy, method, args) -> method.getName().equals("transact")
                ? method.invoke(service, args) : null));
        // Any transact on this binder throws DeadObjectException, which is how a call to a client
        // whose process has died fails.
        IpcClient dead = new IpcClient(remote((proxy, method, args) -> {
            if (method.getName().equals("transact")) {
                throw new DeadObjectException();
            }
            // Every other IBinder method on both proxies returns null, including
            // queryLocalInterface.
            return null;
        }));
        // A LinkedHashSet keeps insertion order, so the dead client is tried first and the live
        // one after it.
        Set<IpcClient> clients = new LinkedHashSet<>();
        clients.add(dead);
        clients.add(live);

        IpcPack pack = new IpcPack(new IpcParams(new LockOwner("keeper"), new Bundle()), new StringParcel("hello"));
        // The dispatcher is given the caller's own set; the assertions below read that same set to
        // see which clients it removed.
        new BinderDispatcher().dispatch(clients, "event", pack);

        assertEquals(List.of("event:keeper:hello"), received);
        // Only the live client is left, so the dispatcher removed the dead one from the set it was
        // given.
        assertEquals(1, clients.size());
        assertEquals(live, clients.iterator().next());
    }

    /**
     * Returns a proxy that implements only IBinder and sends every method call to the given
     * handler.
     */
    private static IBinder remote(InvocationHandler handler) {
        return (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[] {IBinder.class}, handler);
    }
}
