// Stand-in: the renamed kotlin.ResultKt; createFailure is handed on to the Kotlin standard library.
package bu;

public final class ResultUtils {
    private ResultUtils() {
    }

    public static Object createFailure(Throwable exception) {
        return kotlin.ResultKt.createFailure(exception);
    }
}
