/*
 * Decodes one DataRow from the packet and keeps it whole as blob, the only content of this event
 * registered as group 6 id 17.
 */
package app.proto.fields;

import packet.PacketDecoder;
import packet.PacketReader;

import data.DataRow;

import event.Event;
import protocol.EventId;

@EventId(group = 6, id = "17")
public class BlobField extends Event {
    private DataRow blob;

    @Override
    public final PacketReader decode(PacketReader data) throws Exception {
        blob = PacketDecoder.readRow(data);
        return null;
    }

    public final DataRow getBlob() {
        return blob;
    }
}
