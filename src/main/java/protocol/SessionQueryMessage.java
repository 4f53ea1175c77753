/*
 * Decodes a single row from the packet body and keeps it for getData. Nothing after the row is
 * read.
 */
package protocol;

import data.DataRow;
import event.Event;
import event.ProtocolCommand;
import packet.PacketDecoder;
import packet.PacketReader;

/** Pushed when a user info changed: its uinfo row. */
@ProtocolCommand(service = 3, command = {"110"})
public class SessionQueryMessage extends Event {
    // Stays null until decode runs.
    private DataRow data;


    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        data = PacketDecoder.readRow(reader);

        return null;
    }

    public final DataRow getData() {
        return data;
    }

}
