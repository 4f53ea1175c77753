package protocol;

import data.DataRow;
import event.Event;
import event.ProtocolCommand;
import packet.PacketDecoder;
import packet.PacketReader;

/** Pushed when the account config changed elsewhere: its row, then the sync time. */
@ProtocolCommand(service = 3, command = {"115"})
public class SessionRemovedMessage extends Event {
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
