/*
 * Decodes a code "29" response as a counted list of rows, building one QueryParams per row into
 * the items field.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

import model.session.QueryParams;

import data.DataRow;

import event.Event;

import event.ResponseCodes;

import packet.PacketDecoder;
import packet.PacketReader;

@ResponseCodes(kind = 8, codes = "29")
public class TaggedItemsResponse extends Event {
    private List<QueryParams> items;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        int entries = PacketDecoder.readCount(reader);
        items = new ArrayList<>(entries);
        for (int i = 0; i < entries; i++) {
            DataRow item = PacketDecoder.readRow(reader);
            // Uses the four-argument form: column 0 as a decimal string, the string in column 102,
            // and the ints in columns 100 and 101.
            QueryParams tag = new QueryParams(
                    String.valueOf(item.getLong(0)),
                    item.getString(102),
                    item.getInt(100),
                    item.getInt(101));
            items.add(tag);
        }
        return null;
    }
}
