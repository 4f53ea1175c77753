/*
 * Request for service 23, command 21. Its body is just the session id as a length-prefixed UTF-8
 * string, and the id is also kept for reading back.
 */
package query;

import app.request.Request;
import packet.Message2;

/** Asks for the pins of a session (23/21); a PinChangeEvent answers. */
public final class PinChangeQuery extends Request {
    private final String sessionId;

    public PinChangeQuery(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public byte getServiceId() {
        return 23;
    }

    @Override
    public byte getCommandId() {
        return 21;
    }

    @Override
    public Message2 getHandler() {
        Message2 body = new Message2();
        // A null id is sent with length 0, the same as an empty one.
        body.writeString(sessionId);
        return body;
    }

    public String getSessionId() {
        return sessionId;
    }
}
