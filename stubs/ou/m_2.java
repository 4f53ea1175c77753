// Stand-in: the renamed kotlin.jvm.internal.Intrinsics; e is checkNotNullParameter, d checkNotNullExpressionValue.
package ou;

public final class m_2 {
    private m_2() {
    }

    public static void e(Object value, String name) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name);
    }

    public static void d(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
