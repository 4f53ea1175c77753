/*
 * BaseCache with Object keys and values; it adds nothing of its own.
 */
package cache.generic;

import cachebase.BaseCache;

public class ObjectCache extends BaseCache<Object, Object> {
}
