package service;

/** The outcome of a Call: a status code (200: success), the result, or the exception. */
public interface Callback2<T> {
    void onResult(int code, T result, Throwable exception);

    /** The request failed with this code (onResult is not called then). */
    default void onFailed(int code) {
    }
}
