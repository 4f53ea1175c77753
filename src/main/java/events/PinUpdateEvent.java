package events;

import event.Event;
import event.ProtocolCommand;
import packet.PacketReader;

/** The answer to updating a pin (PinQuery): the update time. */
@ProtocolCommand(service = 23, command = {"16"})
public class PinUpdateEvent extends Event {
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
