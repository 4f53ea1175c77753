// Stand-in: the renamed kotlin.collections.MapsKt; g is emptyMap, c mapCapacity, o toMap, handed on to the Kotlin standard library.
package kotlin.collections;

import java.util.Map;

public final class g0_2 {
    private g0_2() {
    }

    public static <K, V> Map<K, V> g() {
        return MapsKt.emptyMap();
    }

    public static int c(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    public static <K, V> Map<K, V> o(Iterable<? extends kotlin.Pair<? extends K, ? extends V>> pairs) {
        return MapsKt.toMap(pairs);
    }
}
