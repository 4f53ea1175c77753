/*
 * Decodes a code "109" response whose long time comes first, followed by a counted list of data
 * rows.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

import data.DataRow;

import event.Event;

import event.ResponseCodes;

import packet.PacketDecoder;
import packet.PacketReader;

@ResponseCodes(kind = 8, codes = "109")
public class TimedItemsResponse extends Event {
    private List<DataRow> items;
    private long time;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        // Unlike the counted-list responses that end with their long, here the long precedes the
        // rows, so this order must not be swapped.
        time = reader.readLong();
        int size = PacketDecoder.readCount(reader);
        items = new ArrayList<DataRow>(size);
        for (int i = 0; i < size; i++) {
            items.add(PacketDecoder.readRow(reader));
        }
        return null;
    }

    public final List<DataRow> getItems() {
        return items;
    }

    public final long getTime() {
        return time;
    }
}
