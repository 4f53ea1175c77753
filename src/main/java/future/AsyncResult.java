package future;

/** The result of a service call that completes later: its callback hears the code once complete() gives it. */
public class AsyncResult<T> implements service.Call<T> {
    private service.Callback2<T> callback;
    private boolean done;
    private boolean aborted;
    private int code;
    private T result;

    @Override
    public synchronized void setCallback(service.Callback2<T> callback) {
        this.callback = callback;
        answer();
    }

    @Override
    public synchronized void abort() {
        aborted = true;
    }

    public synchronized void complete(int code, T result) {
        this.code = code;
        this.result = result;
        done = true;
        answer();
    }

    private void answer() {
        if (done && callback != null && !aborted) {
            callback.onResult(code, result, null);
        }
    }
}
