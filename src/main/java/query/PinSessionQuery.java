package query;

import model.session.SessionHeader;
import app.request.Request;
import packet.Message2;

/** Removes the pins of a message's session (23/17): a pin row; a PinClearEvent answers. */
public final class PinSessionQuery extends Request {
    private final SessionHeader session;

    public PinSessionQuery(SessionHeader session) {
        this.session = session;
    }

    @Override
    public byte getServiceId() {
        return 23;
    }

    @Override
    public byte getCommandId() {
        return 17;
    }

    @Override
    public Message2 getHandler() {
        Message2 body = new Message2();
        data.DataRow row = new data.DataRow();
        row.putInt(1, session.getSessionType().getValue());
        row.putString(2, session.getFromAccount());
        row.putString(3, session.getTarget());
        row.putLong(4, session.getTime());
        row.putString(6, session.getUuid());
        body.writeRow(row);
        return body;
    }

    public SessionHeader getSession() {
        return session;
    }
}
