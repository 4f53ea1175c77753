/*
 * Keeps a two-level registry of locks: the outer key is the owner's name and the inner key is the
 * string carried in the pack's content. Both tryLock and release first validate the pack. It needs
 * a named owner, a non-empty StringParcel content, an extra bundle and a non-blank service unique
 * id. The actual work runs under a monitor built from the content string. tryLock finds or creates
 * a pooled LockItem and lets it decide ownership by lease time. release unlocks the item, removes
 * it from the registry and returns it to the pool.
 */
package dorritor;

import android.os.BaseBundle;
import android.os.Parcelable;

import com.qiyukf.android.extension.servicekeeper.service.ipc.parcel.StringParcel;
import com.qiyukf.android.extension.servicekeeper.service.ipc.pack.IpcPack;
import com.qiyukf.android.extension.servicekeeper.service.ipc.pack.IpcParams;
import com.qiyukf.android.extension.servicekeeper.service.ipc.pack.LockOwner;

import java.util.concurrent.ConcurrentHashMap;

import util.CollectionUtils;
import util.pool.MapUtils;
import util.pool.StringUtils;
import util.pool.SynchronizedObjectPool;
import functional.Factory;
import functional.MapFactory;

public class DorriTorService implements LockService {
    private static final String TAG = "c";
    /**
     * Inner maps map each content string to the LockItem that guards it for that owner name.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, LockItem<String>>> locks = new ConcurrentHashMap<>();
    /**
     * Items are recycled: release hands them back, and tryLock re-initialises an acquired one
     * before use.
     */
    private final SynchronizedObjectPool<LockItem<String>> mLockItemPool = new SynchronizedObjectPool<>(new Factory() {
        @Override
        public final Object create() {
            return new LockItem<>();
        }
    });

    @Override
    public final boolean tryLock(IpcPack ipcPack) {
        IpcParams ipcParams = ipcPack.getParams();
        LockOwner lockOwner = ipcParams.getOwner();
        String skcName = lockOwner.getName();
        // A missing owner name is rejected before the content is looked at.
        if (skcName == null) {
            throw new IllegalArgumentException("[" + TAG + "]tryLock, skcName is null !");
        }
        Parcelable content = ipcPack.getContent();
        // Content of any other type falls through to the exception at the end of the method.
        if (content instanceof StringParcel) {
            String caller = ((StringParcel) content).getValue();
            if (StringUtils.isEmpty(caller)) {
                throw new IllegalArgumentException("[" + TAG + "]tryLock, ipcPack content is null !");
            }
            BaseBundle bundle = ipcParams.getExtra();
            if (bundle == null) {
                throw new IllegalArgumentException("[" + TAG + "]tryLock, ipcPack paramExtra is null !");
            }
            // The lease length in milliseconds defaults to 15000 when the bundle has no LOCK__TTL
            // entry.
            int tlMs = bundle.getInt("LOCK__TTL", 15000);
            String serviceUniqueId = bundle.getString("LOCK__SERVICE_UNIQUE_ID");
            if (StringUtils.isBlank(serviceUniqueId)) {
                throw new IllegalArgumentException("[" + TAG + "]tryLock, ipcPack paramExtra serviceUniqueId is null !");
            }
            // the interned string serves as a process-wide monitor per lock content
            synchronized (("d93165086cac17950237975e853d5116_" + String.valueOf(caller)).intern()) {
                // The factory supplies a new empty map when this owner name has none yet.
                ConcurrentHashMap<String, LockItem<String>> locksIn = MapUtils.getOrCompute(this.locks, skcName, new MapFactory() {
                    @Override
                    public final Object create() {
                        return new ConcurrentHashMap<>();
                    }
                });
                LockItem<String> localLockItem = locksIn.get(caller);
                // A freshly initialised item has time 0 and lease 0, so its lease counts as
                // expired and the tryLock below always claims it.
                if (localLockItem == null) {
                    localLockItem = this.mLockItemPool.acquire().init(caller);
                    locksIn.put(caller, localLockItem);
                }
                // Returns false when another owner still holds an unexpired lease; the current
                // owner gets true.
                return localLockItem.tryLock(lockOwner, serviceUniqueId, tlMs);
            }
        }
        throw new IllegalArgumentException("[" + TAG + "]tryLock, ipcPack content must instance of StringParcel !");
    }

    @Override
    public final boolean release(IpcPack ipcPack) {
        IpcParams ipcParams = ipcPack.getParams();
        LockOwner lockOwner = ipcParams.getOwner();
        String skcName = lockOwner.getName();
        if (skcName == null) {
            throw new IllegalArgumentException("[" + TAG + "]release, skcName is null !");
        }
        Parcelable content = ipcPack.getContent();
        if (content instanceof StringParcel) {
            BaseBundle bundle = ipcParams.getExtra();
            if (bundle == null) {
                throw new IllegalArgumentException("[" + TAG + "]release, ipcPack paramExtra is null !");
            }
            String serviceUniqueId = bundle.getString("LOCK__SERVICE_UNIQUE_ID");
            if (StringUtils.isBlank(serviceUniqueId)) {
                throw new IllegalArgumentException("[" + TAG + "]release, ipcPack paramExtra serviceUniqueId is null !");
            }
            String caller = ((StringParcel) content).getValue();
            if (StringUtils.isEmpty(caller)) {
                throw new IllegalArgumentException("[" + TAG + "]release, ipcPack content is null !");
            }
            // The same interned key as in tryLock, so a release and a tryLock on the same content
            // string run one at a time.
            synchronized (("d93165086cac17950237975e853d5116_" + String.valueOf(caller)).intern()) {
                ConcurrentHashMap<String, LockItem<String>> locksIn = this.locks.get(skcName);
                // Nothing was ever locked under this owner name, or its map is empty, so there is
                // nothing to release.
                if (CollectionUtils.isEmpty(locksIn)) {
                    return false;
                }
                LockItem<String> localLockItem = locksIn.get(caller);
                if (localLockItem == null) {
                    return false;
                }
                // unlock throws SecurityException for a caller that is not the owner; the item
                // then stays in the map and is not returned to the pool.
                localLockItem.unlock(lockOwner, serviceUniqueId);
                // The item is removed from the map before it is pooled, so a later acquire cannot
                // hand out an object the map still points to.
                locksIn.remove(caller);
                this.mLockItemPool.release(localLockItem);
                return true;
            }
        }
        // Reached only when the content is not a StringParcel.
        throw new IllegalArgumentException("[" + TAG + "]release, ipcPack content must instance of StringParcel !");
    }
}
