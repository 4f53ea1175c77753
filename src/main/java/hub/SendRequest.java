package hub;

import app.request.Request;
import im.message.MessageImpl;

/**
 * A message sent on the link (7/1), its fields as a row; MessageSendAckHandler takes the message
 * back from the SendPayload when the ack comes.
 */
public final class SendRequest extends Request {
    private final data.DataRow row = new data.DataRow();

    public SendRequest(MessageImpl message, SendPayload payload) {
        row.putInt(0, message.getSessionType().getValue());
        row.putString(1, message.getSessionId());
        row.putString(2, message.getFromAccount());
        row.putString(6, message.getContent() == null ? message.resolveContent(false) : message.getContent());
        row.putString(11, message.getExt());
        setPayload(payload);
    }

    @Override
    public byte getServiceId() {
        return 7;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }

    @Override
    public packet.Message2 getHandler() {
        packet.Message2 body = new packet.Message2();
        body.writeRow(row);
        return body;
    }
}
