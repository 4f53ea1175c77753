package event;

/** The host's answer to an event: go on (with its result) or stop. */
public interface EventCallback {

    void onAccepted(Object result);

    void onRejected();
}
