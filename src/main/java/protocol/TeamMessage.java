package protocol;

import event.Event;
import event.ProtocolCommand;
import packet.PacketReader;

/** The answer to a team info update: the time the server stored it at. */
@ProtocolCommand(service = 3, command = {"15"})
public class TeamMessage extends Event {
    private long timestamp;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        timestamp = reader.readLong();
        return null;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
