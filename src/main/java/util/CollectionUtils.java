/*
 * Collection helpers that treat null as empty; converting a null list gives a new empty list.
 */
package util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <A, B> List<B> convert(List<A> list, Function<A, B> converter) {
        return convertFiltered(list, false, converter);
    }

    /**
     * With dropNull, the elements the converter turns into null are left out.
     */
    public static <A, B> List<B> convertFiltered(List<A> list, boolean dropNull, Function<A, B> converter) {
        // Always returns a new list sized to the input. For example, with a converter giving [x,
        // null, y], dropNull returns two elements, and without it three.
        List<B> result = new ArrayList<>(list == null ? 0 : list.size());
        if (list != null) {
            for (A one : list) {
                B converted = converter.apply(one);
                if (converted != null || !dropNull) {
                    result.add(converted);
                }
            }
        }
        return result;
    }
}
