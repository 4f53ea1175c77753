package events;

import event.Event;
import event.ProtocolCommand;
import packet.PacketReader;

/** The answer to adding a pin (PinAddQuery): the pin's time. */
@ProtocolCommand(service = 23, command = {"15"})
public class PinAddEvent extends Event {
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
