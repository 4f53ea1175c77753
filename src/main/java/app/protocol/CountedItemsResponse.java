/*
 * Decodes a code "126" response laid out as a row count, then that many data rows, then a long
 * count. After decode, both the rows and the count are exposed by getters.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

import data.DataRow;

import event.Event;

import event.ResponseCodes;

import packet.PacketDecoder;
import packet.PacketReader;

@ResponseCodes(kind = 8, codes = "126")
public class CountedItemsResponse extends Event {
    private List<DataRow> items;
    private long count;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        int size = PacketDecoder.readCount(reader);
        items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            items.add(PacketDecoder.readRow(reader));
        }
        // The trailing long is read only after every row, so this order must match the packet
        // layout or the count is taken from row bytes.
        count = reader.readLong();
        return null;
    }

    public final List<DataRow> getItems() {
        return items;
    }

    public final long getCount() {
        return count;
    }
}
