// Stand-in: the renamed kotlin.TuplesKt; a is to(), handed on to the Kotlin standard library.
package bu;

public final class s_2 {
    private s_2() {
    }

    public static <A, B> kotlin.Pair<A, B> a(A first, B second) {
        return kotlin.TuplesKt.to(first, second);
    }
}
