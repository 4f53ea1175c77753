package protocol;

import java.util.ArrayList;
import java.util.List;

import data.DataRow;
import event.Event;
import event.ProtocolCommand;
import packet.PacketDecoder;
import packet.PacketReader;

/** The friend list synced: a row per contact (0 account, 1 alias, 2 ext, 3 friend, 4 muted), then the sync time. */
@ProtocolCommand(service = 4, command = {"8"})
public class ListPushMessage extends Event {
    private List<DataRow> rows;
    private long timestamp;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        int size = PacketDecoder.readCount(reader);
        rows = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            rows.add(PacketDecoder.readRow(reader));
        }
        timestamp = reader.readLong();
        return null;
    }

    /** Empty when the event was not decoded. */
    public final List<DataRow> getRows() {
        return rows == null ? new ArrayList<>() : rows;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
