/*
 * Keeps the whole DataRow read from the packet for group 6 id 26 as the payload.
 */
package app.proto.fields;

import packet.PacketDecoder;
import packet.PacketReader;

import data.DataRow;

import event.Event;
import protocol.EventId;

@EventId(group = 6, id = "26")
public class PayloadField extends Event {
    DataRow payload;

    @Override
    public final PacketReader decode(PacketReader data) throws Exception {
        payload =  PacketDecoder.readRow(data);
        return null;
    }

    public final DataRow getPayload() {
        return payload;
    }
}
