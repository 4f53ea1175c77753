package request;

import app.request.Request;
import event.Event;

/**
 * A request and its caller's callback: onResponse runs with the response event once the handler
 * of that event (or, with none, the event itself) gives the result.
 */
public class PendingRequest {
    private final Request request;
    private Object result;

    public PendingRequest(Request request) {
        this.request = request;
    }

    public final Request getRequest() {
        return request;
    }

    public final Object getResult() {
        return result;
    }

    public final void complete(Event event, Object result) {
        this.result = result;
        onResponse(event);
    }

    public void onResponse(Event event) {
    }
}
