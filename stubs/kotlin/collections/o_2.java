// Stand-in: a renamed kotlin.collections helper (CollectionsKt); a0 is sorted(), k emptyList(), t collectionSizeOrDefault(),
// M firstOrNull(), B removeAll(predicate), X toList(), handed on to the Kotlin standard library.
package kotlin.collections;

import java.util.List;

public final class o_2 {
    private o_2() {
    }

    public static <T extends Comparable<? super T>> List<T> a0(Iterable<? extends T> items) {
        return CollectionsKt.sorted(items);
    }

    public static <T> List<T> k() {
        return CollectionsKt.emptyList();
    }

    public static <T> int t(Iterable<? extends T> items, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
    }

    public static <T> T M(List<? extends T> items) {
        return CollectionsKt.firstOrNull(items);
    }

    public static <T> boolean B(List<T> items, kotlin.jvm.functions.Function1<? super T, Boolean> predicate) {
        return CollectionsKt.removeAll(items, predicate);
    }

    public static <T> List<T> X(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }
}
