/*
 * Builds a stick-top session removal as a request with service 23 and command 13.
 */
package query;

import app.request.Request;
import packet.Message2;

/** Removes a stick-top session (23/13); a SessionDeleteEvent answers. */
public final class SessionQuery extends Request {
    private final String sessionId;

    public SessionQuery(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public byte getServiceId() {
        return 23;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }

    @Override
    public Message2 getHandler() {
        // The body carries only the session id, written as one string.
        Message2 body = new Message2();
        body.writeString(sessionId);
        return body;
    }

    public String getSessionId() {
        return sessionId;
    }
}
