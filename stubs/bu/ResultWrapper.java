// Stand-in: the renamed kotlin.Result for Java callers: of(x) boxes a value (the value itself, or a failure made
// by kotlin.ResultKt.createFailure), exceptionOrNull gives a failure's exception.
package bu;

public final class ResultWrapper {
    private ResultWrapper() {
    }

    public static Object of(Object value) {
        return value;
    }

    public static Throwable exceptionOrNull(Object result) {
        return result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
    }
}
