// Stand-in: the renamed kotlin.ResultKt; a is createFailure, handed on to the Kotlin standard library.
package bu;

public final class o_2 {
    private o_2() {
    }

    public static Object a(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }
}
