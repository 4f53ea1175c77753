package core;

/** The outcome of an SDK request: a result, a failure code, or an exception. */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
