package cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory caches of records, one per registered record class, keyed by id.
 */
public final class CacheManager {

    public static final class SingletonHolder {
        public static final CacheManager INSTANCE = new CacheManager();
    }

    private final Map<Class<?>, Map<String, Object>> caches = new ConcurrentHashMap<>();

    public static CacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void register(Class<?> type) {
        caches.putIfAbsent(type, new ConcurrentHashMap<>());
    }

    /** Null when the class isn't registered or holds no record under the id. */
    public <T> T get(Class<T> type, String id) {
        Map<String, Object> cache = caches.get(type);
        return cache == null || id == null ? null : type.cast(cache.get(id));
    }

    /** Kept only when the record's class is registered. */
    public void put(String id, Object record) {
        Map<String, Object> cache = caches.get(record.getClass());
        if (cache != null && id != null) {
            cache.put(id, record);
        }
    }

    /** Empties every cache; the classes stay registered. */
    public void clear() {
        for (Map<String, Object> cache : caches.values()) {
            cache.clear();
        }
    }
}
