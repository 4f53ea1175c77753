package command;

import app.request.Request;
import header.EventHeader;
import packet.Message2;

/** Asks the server to drop a message this device has stored, on the service and command it came with. */
public final class DeleteMsgRequest extends Request {
    private EventHeader header;
    private long msgId;

    public void setHeader(EventHeader header) {
        this.header = header;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public byte getServiceId() {
        return header.getServiceId();
    }

    @Override
    public byte getCommandId() {
        return header.getCommandId();
    }

    /** The id as a list of one, as RoamRequest writes its ids. */
    @Override
    public Message2 getHandler() {
        Message2 body = new Message2();
        body.writeInt(1);
        body.writeString(String.valueOf(msgId));
        return body;
    }
}
