/*
 * Request for service 23, command 15. Its body is a single tagged row built from the message's
 * session header plus the ext string. The header and ext are also kept so they can be read back
 * when the answer arrives.
 */
package query;

import model.session.SessionHeader;
import app.request.Request;
import packet.Message2;

/** Pins a message (23/15): its place in the session (a pin row, message.MessagePin.fromRow) and the ext; a PinAddEvent answers. */
public class PinAddQuery extends Request {
    private final SessionHeader session;
    private final String ext;

    public PinAddQuery(SessionHeader session, String ext) {
        this.session = session;
        this.ext = ext;
    }

    @Override
    public byte getServiceId() {
        return 23;
    }

    @Override
    public byte getCommandId() {
        return 15;
    }

    @Override
    public Message2 getHandler() {
        Message2 body = new Message2();
        // Tags 5 and 7 are not set. The row carries 1 type, 2 sender, 3 target, 4 time, 6 uuid and
        // 8 ext.
        data.DataRow row = new data.DataRow();
        // The session type goes as its numeric value.
        row.putInt(1, session.getSessionType().getValue());
        row.putString(2, session.getFromAccount());
        row.putString(3, session.getTarget());
        row.putLong(4, session.getTime());
        row.putString(6, session.getUuid());
        row.putString(8, ext);
        // writeRow puts the entry count first and then each tag with its value, every value being
        // written as a string.
        body.writeRow(row);
        return body;
    }

    public SessionHeader getTarget() {
        return session;
    }

    public String getExt() {
        return ext;
    }
}
