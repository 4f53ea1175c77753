// Stand-in: a renamed kotlin.collections helper; a0 is sorted(), handed on to the Kotlin standard library.
package kotlin.collections;

import java.util.List;

public final class o_2 {
    private o_2() {
    }

    public static <T extends Comparable<? super T>> List<T> a0(Iterable<? extends T> items) {
        return CollectionsKt.sorted(items);
    }
}
