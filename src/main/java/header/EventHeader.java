package header;

/**
 * Header of one link packet: service and command select the event class, the id pairs a response
 * with its request (0 for a server push), and the code is the server's result code.
 */
public final class EventHeader {
    private final byte serviceId;
    private final byte commandId;
    private final short id;
    private final short code;

    public EventHeader(byte serviceId, byte commandId, short id, short code) {
        this.serviceId = serviceId;
        this.commandId = commandId;
        this.id = id;
        this.code = code;
    }

    public final byte getServiceId() {
        return serviceId;
    }

    public final byte getCommandId() {
        return commandId;
    }

    public final short getId() {
        return id;
    }

    public final short getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "EventHeader [SID " + serviceId + " , CID " + commandId + " , ID " + id + " , CODE " + code + "]";
    }
}
