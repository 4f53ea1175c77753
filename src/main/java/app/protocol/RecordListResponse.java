/*
 * Decodes a code "31" response as a counted list of data rows and turns each row into a
 * QueryParams record.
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

@ResponseCodes(kind = 8, codes = "31")
public class RecordListResponse extends Event {
    private List<QueryParams> records;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        int entries = PacketDecoder.readCount(reader);
        records = new ArrayList<>(entries);
        for (int i = 0; i < entries; i++) {
            DataRow item = PacketDecoder.readRow(reader);
            // Each record takes the long in column 0 as a decimal string, the string in column
            // 102, the ints in columns 100 and 101, and the string in column 103. An entry count
            // of zero leaves an empty list.
            QueryParams tag = new QueryParams(
                    String.valueOf(item.getLong(0)),
                    item.getString(102),
                    item.getInt(100),
                    item.getInt(101),
                    item.getString(103)
            );
            records.add(tag);
        }
        return null;
    }

    public final List<QueryParams> getRecords() {
        return records;
    }
}
