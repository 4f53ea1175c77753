/*
 * Decodes one DataRow for group 6 id 22 and keeps only the string at its index 1 as the label.
 */
package app.proto.fields;

import packet.PacketDecoder;
import packet.PacketReader;

import data.DataRow;

import event.Event;
import protocol.EventId;

@EventId(group = 6, id = "22")
public class LabelField extends Event {
    private String label;

    @Override
    public final PacketReader decode(PacketReader data) throws Exception {
        DataRow dataRow = PacketDecoder.readRow(data);
        label = dataRow.getString(1);
        return null;
    }

    public final String getLabel() {
        return label;
    }
}
