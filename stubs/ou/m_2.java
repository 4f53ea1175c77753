// Stand-in: the renamed kotlin.jvm.internal.Intrinsics; e is checkNotNullParameter, d checkNotNullExpressionValue,
// a areEqual, handed on to the Kotlin standard library.
package ou;

import kotlin.jvm.internal.Intrinsics;

public final class m_2 {
    private m_2() {
    }

    public static void e(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
