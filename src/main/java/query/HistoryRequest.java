/*
 * Carries the parameters of a history query. getHandler writes the session id, type, time range
 * and limit to a fresh body. statusSync, countUnread and the filter are not written and stay on
 * the object for whoever handles the answer.
 */
package query;

import app.request.Request;
import packet.Message2;
import session.MessageFilter;

/**
 * Asks for a session's messages between two times (7/6); the answer is a MessageBatchNotify.
 */
public final class HistoryRequest extends Request {
    private final String sessionId;
    private final int sessionType;
    private final long since;
    private final long until;
    private final int limit;
    private final boolean statusSync;
    private final boolean countUnread;
    /**
     * The only mutable field. It is null until setFilter is called and is never sent.
     */
    private MessageFilter filter;

    public HistoryRequest(String sessionId, int sessionType, long since, long until, int limit,
                          boolean statusSync, boolean countUnread) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.since = since;
        this.until = until;
        this.limit = limit;
        this.statusSync = statusSync;
        this.countUnread = countUnread;
    }

    @Override
    public byte getServiceId() {
        return 7;
    }

    @Override
    public byte getCommandId() {
        return 6;
    }

    @Override
    public Message2 getHandler() {
        Message2 body = new Message2();
        body.writeString(sessionId);
        body.writeInt(sessionType);
        // Times go as decimal strings, not longs. For example, 1500 is sent as the 4-byte length 4
        // followed by "1500".
        body.writeString(String.valueOf(since));
        body.writeString(String.valueOf(until));
        // The limit goes as a raw int with no clamping, so 0 or a negative value is sent as it is.
        body.writeInt(limit);
        return body;
    }

    public MessageFilter getFilter() {
        return filter;
    }

    public void setFilter(MessageFilter filter) {
        this.filter = filter;
    }

    /**
     * since is exposed for the answer's handling, while until is only sent.
     */
    public long getSince() {
        return since;
    }

    public boolean isStatusSync() {
        return statusSync;
    }

    public boolean isCountUnread() {
        return countUnread;
    }
}
