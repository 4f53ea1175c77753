/*
 * Decodes a code "24" response into a list of rows, each one filled in place by the reader rather
 * than returned by PacketDecoder.
 */
package app.protocol;

import java.util.ArrayList;

import data.DataRow;

import event.Event;

import event.ResponseCodes;

import packet.PacketDecoder;
import packet.PacketReader;

@ResponseCodes(kind = 8, codes = {"24"})
public class ItemArrayResponse extends Event {
    ArrayList<DataRow> items;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        int count = PacketDecoder.readCount(reader);
        items = new ArrayList<DataRow>(count);
        for (int i = 0; i < count; i++) {
            // Each iteration needs its own DataRow. Reusing one would make every list entry point
            // to the same row, holding the last values read.
            DataRow row = new DataRow();
            reader.readRowInto(row);
            items.add(row);
        }
        return null;
    }

    public final ArrayList<DataRow> getItems() {
        return items;
    }
}
