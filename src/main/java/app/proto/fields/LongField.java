/*
 * Reads one long directly from the packet for group 6 id 23, with no DataRow around it.
 */
package app.proto.fields;

import packet.PacketReader;

import event.Event;
import protocol.EventId;

@EventId(group = 6, id = "23")
public class LongField extends Event {
    private long value;

    @Override
    public final PacketReader decode(PacketReader data) throws Exception {
        value = data.readLong();
        return null;
    }

    public final long getValue() {
        return value;
    }
}
