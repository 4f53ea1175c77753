/*
 * Decodes a code "10" response as a row count, then that many data rows, then a trailing long, and
 * stores both in fields.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

import data.DataRow;

import event.Event;

import event.ResponseCodes;

import packet.PacketDecoder;
import packet.PacketReader;

@ResponseCodes(kind = 8, codes = {"10"})
public class ItemListResponse extends Event {
    private List<DataRow> items;
    private long count;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        int size = PacketDecoder.readCount(reader);
        items = new ArrayList<DataRow>(size);
        for (int i = 0; i < size; i++) {
            items.add(PacketDecoder.readRow(reader));
        }
        // Read last because the long follows the rows in the packet. Reading it earlier would take
        // its value from row bytes.
        count = reader.readLong();
        return null;
    }
}
