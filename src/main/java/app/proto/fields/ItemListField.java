/*
 * Decodes a count-prefixed list of DataRows for group 6 id 1. An int count is read first, then
 * that many rows, which are kept in order.
 */
package app.proto.fields;

import java.util.ArrayList;
import java.util.List;

import packet.PacketDecoder;
import packet.PacketReader;

import data.DataRow;

import event.Event;
import protocol.EventId;

@EventId(group = 6, id = "1")
public class ItemListField extends Event {
    private List<DataRow> items;

    @Override
    public final PacketReader decode(PacketReader data) throws Exception {
        // A new list is made on each call, so decoding again replaces the list instead of adding
        // to it. A count of zero or less leaves it empty.
        items = new ArrayList<>();
        int len = data.readInt();
        for (int i = 0; i < len; i++) {
            items.add(PacketDecoder.readRow(data));
        }
        return null;
    }

    public final List<DataRow> getItems() {
        return items;
    }
}
