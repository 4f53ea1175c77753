// Stand-in: the renamed kotlin.ranges.RangesKt; a is coerceAtLeast, e coerceAtMost, handed on to the Kotlin standard library.
package kotlin.ranges;

public final class l {
    private l() {
    }

    public static long a(long value, long minimum) {
        return RangesKt.coerceAtLeast(value, minimum);
    }

    public static long e(long value, long maximum) {
        return RangesKt.coerceAtMost(value, maximum);
    }

    public static int a(int value, int minimum) {
        return RangesKt.coerceAtLeast(value, minimum);
    }
}
