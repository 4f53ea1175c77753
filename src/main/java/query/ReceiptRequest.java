package query;

import app.request.Request;
import packet.Message2;

/**
 * Tells the server that a session is read up to a time (7/11); the answer is a MessageTimeNotify.
 */
public final class ReceiptRequest extends Request {
    private final String sessionId;
    private final long time;

    public ReceiptRequest(String sessionId, long time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    @Override
    public byte getServiceId() {
        return 7;
    }

    @Override
    public byte getCommandId() {
        return 11;
    }

    @Override
    public Message2 getHandler() {
        Message2 body = new Message2();
        body.writeString(sessionId);
        body.writeString(String.valueOf(time));
        return body;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTime() {
        return time;
    }
}
