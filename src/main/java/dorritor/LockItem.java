/*
 * Holds one lock as a lease: an owner with its unique id, a start time and a length in
 * milliseconds. tryLock grants ownership only after the lease has run out, and unlock clears the
 * lease once the caller proves ownership. Both methods synchronize on the item.
 */
package dorritor;

import com.qiyukf.android.extension.servicekeeper.service.ipc.pack.LockOwner;

import util.pool.ObjectUtils;

public final class LockItem<T> {
    private T mContent;
    private LockOwner owner;
    private String ownerUniqueId;
    private long time;
    private int timeTl;

    /**
     * Ownership needs both the LockOwner and the service unique id to match.
     */
    private boolean isOwner(LockOwner lockOwner, String serviceUniqueId) {
        return ObjectUtils.equalsSafe(this.owner, lockOwner) && ObjectUtils.equalsSafe(this.ownerUniqueId, serviceUniqueId);
    }

    /**
     * Resets a pooled item for reuse; zero time and lease leave it immediately claimable.
     */
    public final LockItem<T> init(T content) {
        this.mContent = content;
        this.owner = null;
        this.ownerUniqueId = null;
        this.timeTl = 0;
        this.time = 0;
        return this;
    }

    public final synchronized boolean unlock(LockOwner owner, String paramUniqueId) {
        if (!isOwner(owner, paramUniqueId)) {
            throw new SecurityException("[LockItem]unlock fail, the lock owner[" + this.owner + ", " + this.ownerUniqueId + "], actual[" + owner + ", " + paramUniqueId + "]");
        }
        // Zeroing time and lease makes the next tryLock see an expired lease.
        this.owner = null;
        this.timeTl = 0;
        this.time = 0;
        return true;
    }

    // An expired lock is taken over by the caller; a live one only succeeds for its current owner
    public final synchronized boolean tryLock(LockOwner owner, String paramUniqueId, int tl) {
        boolean tlOver = false;
        if (owner == null) {
            return false;
        }
        // For example, with time 1000 and timeTl 15000 the lease counts as over from 16000 onward.
        if (System.currentTimeMillis() >= this.time + ((long) this.timeTl)) {
            tlOver = true;
        }
        if (!tlOver) {
            // A live lease does not restart for its own owner; the original start time and length
            // still apply.
            return isOwner(owner, paramUniqueId);
        }
        this.owner = owner;
        this.ownerUniqueId = paramUniqueId;
        this.timeTl = tl;
        this.time = System.currentTimeMillis();
        return true;
    }
}
