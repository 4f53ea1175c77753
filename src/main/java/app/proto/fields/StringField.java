/*
 * Reads a DataRow for group 6 id 24 and keeps only the string at its index 0.
 */
package app.proto.fields;

import packet.PacketDecoder;
import packet.PacketReader;

import data.DataRow;

import event.Event;
import protocol.EventId;

/**
 * [0] string value
 */
@EventId(group = 6, id = "24")
public class StringField extends Event {
    private String value;

    @Override
    public final PacketReader decode(PacketReader data) throws Exception {
        DataRow dataRow = PacketDecoder.readRow(data);
        value = dataRow.getString(0);
        return null;
    }

    public final String getValue() {
        return value;
    }
}
