/*
 * Tests whether a collection is null or has no elements.
 */
package app.util;

import java.util.Collection;

public final class CollectionUtil {
    public static <T> boolean isEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }
}
