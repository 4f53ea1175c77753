/*
 * Checks the lock contract of DorriTorService through LockService: a lock taken by one process can
 * be taken again by that process, is refused to another, and is released only by its holder. It
 * also checks that packs with a blank unique id or empty content are rejected with
 * IllegalArgumentException.
 */
package dorritor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.qiyukf.android.extension.servicekeeper.service.ipc.pack.IpcPack;
import com.qiyukf.android.extension.servicekeeper.service.ipc.pack.IpcParams;
import com.qiyukf.android.extension.servicekeeper.service.ipc.pack.LockOwner;
import com.qiyukf.android.extension.servicekeeper.service.ipc.parcel.StringParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DorriTorServiceTest {
    /**
     * The unique id travels in the extra Bundle under LOCK__SERVICE_UNIQUE_ID. Here it is what
     * tells holders apart, since the owner name is keeper in every call of the first test.
     */
    private static IpcPack pack(String owner, String uniqueId, String content) {
        Bundle extra = new Bundle();
        extra.putString("LOCK__SERVICE_UNIQUE_ID", uniqueId);
        return new IpcPack(new IpcParams(new LockOwner(owner), extra), new StringParcel(content));
    }

    @Test
    public void lockIsTakenByOneOwnerAndReleasedOnlyByIt() {
        LockService locks = new DorriTorService();
        assertTrue(locks.tryLock(pack("keeper", "process-a", "upload")));
        // A second tryLock by the process already holding the lock succeeds again.
        assertTrue(locks.tryLock(pack("keeper", "process-a", "upload")));
        assertFalse(locks.tryLock(pack("keeper", "process-b", "upload")));
        try {
            locks.release(pack("keeper", "process-b", "upload"));
            fail("a non-owner released the lock");
        } catch (SecurityException expected) {
            // only the holder may release
        }
        assertTrue(locks.release(pack("keeper", "process-a", "upload")));
        // The lock is already free, so a second release returns false instead of throwing.
        assertFalse(locks.release(pack("keeper", "process-a", "upload")));
        assertTrue(locks.tryLock(pack("keeper", "process-b", "upload")));
    }

    @Test
    public void badPacksAreRefused() {
        LockService locks = new DorriTorService();
        try {
            locks.tryLock(pack("keeper", " ", "upload"));
            fail("blank unique id accepted");
        } catch (IllegalArgumentException expected) {
            // the unique id must not be blank
        }
        try {
            locks.tryLock(pack("keeper", "process-a", ""));
            fail("empty content accepted");
        } catch (IllegalArgumentException expected) {
            // the content must not be empty
        }
        // Releasing when this owner holds nothing returns false rather than throwing
        // SecurityException.
        assertFalse(locks.release(pack("nobody", "process-a", "upload")));
    }
}
