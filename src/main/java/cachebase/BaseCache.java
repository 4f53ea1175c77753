package cachebase;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Keeps every value put until it is removed or cleared; it has no limit.
 */
public class BaseCache<K, V> {
    private final Map<K, V> map = new HashMap<K, V>();

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized boolean put(K key, V value) {
        map.put(key, value);
        return true;
    }

    public synchronized V remove(K key) {
        return map.remove(key);
    }

    public synchronized Collection<K> keys() {
        return new HashSet<K>(map.keySet());
    }

    public synchronized void clear() {
        map.clear();
    }
}
