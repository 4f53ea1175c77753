/*
 * Decodes the pushed removal of a stick-top session (service 23, command 113): a long time
 * followed by one row, which is wrapped as a SessionInfo.
 */
package events;

import im.message.SessionInfo;

import event.Event;
import event.ProtocolCommand;
import packet.PacketDecoder;
import packet.PacketReader;

/** A stick-top session removed elsewhere (pushed): the time, then the session's row. */
@ProtocolCommand(service = 23, command = {"113"})
public class SessionDeleteNotifyEvent extends Event {
    private long time;
    private SessionInfo session;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        // The time comes before the row on the wire, so these two reads must stay in this order.
        time = reader.readLong();
        session = new SessionInfo(PacketDecoder.readRow(reader));
        return null;
    }

    @Override
    public final long getTime() {
        return time;
    }

    public final SessionInfo getSession() {
        return session;
    }
}
