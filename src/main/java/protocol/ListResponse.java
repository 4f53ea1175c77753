package protocol;

import java.util.ArrayList;
import java.util.List;

import data.DataRow;
import event.Event;
import event.ProtocolCommand;
import packet.PacketDecoder;
import packet.PacketReader;

/** The user infos asked for: a row each (uinfo, see account.SessionItem). */
@ProtocolCommand(service = 3, command = {"7"})
public class ListResponse extends Event {
    private List<DataRow> rows;


    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        int size = PacketDecoder.readCount(reader);
        rows = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            rows.add(PacketDecoder.readRow(reader));
        }

        return null;
    }

    /** Empty when the event was not decoded. */
    public final List<DataRow> getRows() {
        return rows == null ? new ArrayList<>() : rows;
    }

}
