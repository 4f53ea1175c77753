package events;

import event.Event;
import event.ProtocolCommand;
import packet.PacketReader;

/** The answer to removing a stick-top session (SessionQuery): the time. */
@ProtocolCommand(service = 23, command = {"13"})
public class SessionDeleteEvent extends Event {
    private long time;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        time = reader.readLong();
        return null;
    }

    @Override
    public final long getTime() {
        return time;
    }
}
