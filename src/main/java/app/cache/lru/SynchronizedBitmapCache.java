/*
 * Wraps another MemoryCache so that, before each put, the first existing key that the supplied
 * comparator treats as equal to the new key is removed. Keys that match under the comparator are
 * replaced even when they are not equal strings. get, keys, clear and remove pass straight to the
 * delegate.
 */
package app.cache.lru;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.Comparator;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

public class SynchronizedBitmapCache implements MemoryCache {
    private final MemoryCache delegate;
    private final Comparator<String> keyComparator;

    public SynchronizedBitmapCache(MemoryCache delegate, Comparator<String> keyComparator) {
        this.delegate = delegate;
        this.keyComparator = keyComparator;
    }

    @Override
    public Bitmap get(String key) {
        return delegate.get(key);
    }

    @Override
    public Collection<String> keys() {
        return delegate.keys();
    }

    @Override
    public boolean put(String key, Bitmap value) {
        // The scan and the removal hold the delegate's monitor, but the delegate's put runs after
        // that lock is released. The scan stops at the first match, so only that one key is
        // removed.
        synchronized (delegate) {
            String keyToRemove = null;
            for (String k : delegate.keys()) {
                if (keyComparator.compare(key, k) == 0) {
                    keyToRemove = k;
                    break;
                }
            }
            if (keyToRemove != null) {
                delegate.remove(keyToRemove);
            }
        }
        return delegate.put(key, value);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public Bitmap remove(String key) {
        return delegate.remove(key);
    }
}
