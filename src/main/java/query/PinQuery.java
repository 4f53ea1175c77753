package query;

import model.session.SessionHeader;
import app.request.Request;
import packet.Message2;

/** Updates a pinned message's ext (23/16): a pin row; a PinUpdateEvent answers. */
public final class PinQuery extends Request {
    private final SessionHeader session;
    private final String ext;

    public PinQuery(SessionHeader session, String ext) {
        this.session = session;
        this.ext = ext;
    }

    @Override
    public byte getServiceId() {
        return 23;
    }

    @Override
    public byte getCommandId() {
        return 16;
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
        row.putString(8, ext);
        body.writeRow(row);
        return body;
    }

    public SessionHeader getSession() {
        return session;
    }

    public String getExt() {
        return ext;
    }
}
