package protocol;

import data.DataRow;
import event.Event;
import event.ProtocolCommand;
import packet.PacketDecoder;
import packet.PacketReader;

/** Pushed when the own user info changed elsewhere: its uinfo row, then the sync time. */
@ProtocolCommand(service = 3, command = {"109"})
public class SessionPushMessage extends Event {
    private DataRow data;
    private long timestamp;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        data = PacketDecoder.readRow(reader);
        timestamp = reader.readLong();
        return null;
    }

    public final DataRow getData() {
        return data;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
