package future;

/** The result of a service call that completes later. */
public class AsyncResult<T> {
}
