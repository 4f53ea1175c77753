package hub;

/**
 * What a send request carries for its ack: the call's arguments (the message first), and the
 * callback that gets the ack's code.
 */
public final class SendPayload {
    public interface Callback {
        void onResult(int code, Object[] args);
    }

    private final Object[] args;
    private final Callback callback;
    private int code;

    public SendPayload(Callback callback, Object... args) {
        this.callback = callback;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public SendPayload withCode(int code) {
        this.code = code;
        return this;
    }

    public void dispatch() {
        if (callback != null) {
            callback.onResult(code, args);
        }
    }
}
