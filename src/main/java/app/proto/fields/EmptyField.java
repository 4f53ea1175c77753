/*
 * Registers group 6 id 15 as an event that reads nothing from the packet and returns null.
 */
package app.proto.fields;

import packet.PacketReader;

import event.Event;
import protocol.EventId;

@EventId(group = 6, id = "15")
public class EmptyField extends Event {
    @Override
    public final PacketReader decode(PacketReader data) throws Exception {
        return null;
    }
}
