/*
 * Checks how a service keeper client hands its binder to the ticks it registers. A tick that is
 * not yet registered fails checkPack. After client.register, the client returns the tick by its
 * id, the tick's pack check passes and the pack carries the client's remote binder. Registering a
 * second tick with the same id throws.
 */
package app.eltezo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;

import com.qiyukf.android.extension.servicekeeper.service.ipc.binder.ServiceBinder;
import com.qiyukf.android.extension.servicekeeper.service.ipc.pack.IpcPack;
import com.qiyukf.android.extension.servicekeeper.service.ipc.pack.IpcParams;
import com.qiyukf.android.extension.servicekeeper.service.ipc.pack.LockOwner;
import com.qiyukf.android.extension.servicekeeper.service.ipc.parcel.StringParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import failure.ServiceKeeperException;

/**
 * A client of the service keeper: the ticks it registers get its binder and fill it into their packs.
 */
@RunWith(RobolectricTestRunner.class)
public class ElteZoClientTest {

    /**
     * A tick whose id supplier always gives "lock"; send exposes checkPack to the test.
     */
    static final class Lock extends AbstractElteZoClient<ElteZoId> {
        Lock() {
            super(() -> "lock");
        }

        boolean send(IpcPack pack) {
            return checkPack(pack);
        }
    }

    @Test
    public void aRegisteredTickFillsTheBinderIntoItsPackAndItsIdIsTaken() throws Exception {
        Binder remote = new Binder();
        ElteZoClient<ElteZoId, Lock> client = new ElteZoClient<ElteZoId, Lock>(new ServiceBinder(remote)) {
        };
        client.attach();
        Lock lock = new Lock();
        IpcPack pack = new IpcPack(new IpcParams(new LockOwner("app"), new Bundle()), new StringParcel("name"));
        assertFalse(lock.send(pack));   // not registered yet: no binder
        client.register(lock);
        // The tick is found under the id its supplier gives.
        assertSame(lock, client.getTick("lock"));
        assertTrue(lock.send(pack));
        // assertSame means the pack holds the very Binder object that was passed to ServiceBinder.
        assertSame(remote, pack.getParams().getRemoteBinder());
        assertThrows(ServiceKeeperException.class, () -> client.register(new Lock()));   // a second tick, same id
    }
}
