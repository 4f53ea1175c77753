// Stand-in: the renamed kotlin.comparisons helper; a is compareValues, handed on to the Kotlin standard library.
package du;

public final class a_2 {
    private a_2() {
    }

    public static int a(Comparable a, Comparable b) {
        return kotlin.comparisons.ComparisonsKt.compareValues(a, b);
    }
}
