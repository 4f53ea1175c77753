/*
 * Process-wide singleton, created eagerly, that owns the attachment parser used by
 * MessageImpl.setCachedText and tracks string ids in a blocked set and an active set, plus a
 * concurrent map queried by hasSession. clearAll resets shared caches, transfers and notifications
 * before emptying both id sets.
 */
package im.message;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.notification.NotificationHelper;
import cache.CacheManager;
import transfer.TransferManager;

public final class MessageManager {

    private Set<String> blockedIds;
    private Set<String> activeIds;
    private ConcurrentHashMap<String, TransferManager.Task> sessionCache;
    private AttachmentParser store;

    private static MessageManager instance = new MessageManager();

    private MessageManager() {
        // Both sets are wrapped as synchronized so threads can add, remove and query them without
        // external locking.
        this.blockedIds = Collections.synchronizedSet(new HashSet<>());
        this.activeIds = Collections.synchronizedSet(new HashSet<>());
        this.sessionCache = new ConcurrentHashMap<>();
        this.store = new AttachmentParser();
    }

    public static MessageManager getInstance() {
        return instance;
    }

    public final void clearAll() {
        CacheManager.getInstance().clear();
        // TransferManager is used only when already initialized, so clearing never depends on it
        // having started.
        if (TransferManager.isInitialized()) {
            TransferManager.getInstance().cancelAll();
        }
        NotificationHelper.reset();
        this.blockedIds.clear();
        this.activeIds.clear();
    }

    public final void unblock(String str) {
        this.blockedIds.remove(str);
    }

    public final AttachmentParser getStore() {
        return this.store;
    }

    public final boolean isBlocked(String str) {
        return this.blockedIds.contains(str);
    }

    public final void markActive(String str) {
        this.activeIds.add(str);
    }

    public final void markInactive(String str) {
        this.activeIds.remove(str);
    }

    public final boolean isActive(String str) {
        return this.activeIds.contains(str);
    }

    public final boolean hasSession(String str) {
        return this.sessionCache.containsKey(str);
    }
}
