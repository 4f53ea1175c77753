package event;

import app.request.Request;
import header.EventHeader;
import packet.PacketReader;

/**
 * One packet received on the link. Subclasses decode their body; the header and the request it
 * answers are set before decoding.
 */
public class Event {
    private EventHeader header;
    private Request request;

    /**
     * Reads the body. The base event has none.
     */
    public PacketReader decode(PacketReader reader) throws Exception {
        return null;
    }

    /**
     * Whether a body that is not a success is decoded anyway; subclasses accept their own codes.
     */
    protected boolean validate() {
        return false;
    }

    public boolean isSuccess() {
        return getCode() == 200;
    }

    public final short getCode() {
        return header == null ? 0 : header.getCode();
    }

    public final int getSubtype() {
        return header == null ? 0 : header.getCommandId();
    }

    /**
     * A push answers no request, so it carries id 0.
     */
    public final boolean isServerPush() {
        return header != null && header.getId() == 0;
    }

    public final EventHeader getHeader() {
        return header;
    }

    public final void setHeader(EventHeader header) {
        this.header = header;
    }

    public final Request getRequest() {
        return request;
    }

    public final void setRequest(Request request) {
        this.request = request;
    }

    /**
     * Decodes the body when the code is a success or the subclass accepts it.
     */
    public final void read(PacketReader reader) throws Exception {
        if (isSuccess() || validate()) {
            decode(reader);
        }
    }

    /** Whether the body was decoded: a success, or a code the class accepts. */
    public final boolean isAccepted() {
        return isSuccess() || validate();
    }

    public final int getCmd() {
        return getSubtype();
    }

    /** The command, which tells apart the events one handler takes. */
    public final int getType() {
        return getSubtype();
    }

    public final byte getEventType() {
        return (byte) getSubtype();
    }

    public final boolean isValid() {
        return isAccepted();
    }

    /** What the caller attached to the request this event answers; a push gives null. */
    public Object getPayload() {
        return request == null ? null : request.getPayload();
    }

    /** The server's time of the event; an event that carries none gives 0. */
    public long getTime() {
        return 0;
    }
}
