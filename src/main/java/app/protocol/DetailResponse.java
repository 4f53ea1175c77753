/*
 * Decodes a code "30" response into a detail string and a QueryParams tag, built from one data row
 * followed by two string lists.
 */
package app.protocol;

import java.util.List;

import model.session.QueryParams;

import data.DataRow;

import event.Event;

import event.ResponseCodes;

import packet.PacketDecoder;
import packet.PacketReader;

@ResponseCodes(kind = 8, codes = "30")
public class DetailResponse extends Event {
    private String detail;
    private QueryParams tag;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        // Column 104 of this row gives detail, and columns 0 and 102 feed the tag. The long at
        // column 0 becomes its decimal string, so 42 becomes "42".
        DataRow item = PacketDecoder.readRow(reader);
        detail = item.getString(104);
        List<String> subscribers = PacketDecoder.readStringList(reader);
        List<String> unsubscribers = PacketDecoder.readStringList(reader);
        tag = new QueryParams(
                String.valueOf(item.getLong(0)),
                item.getString(102),
                subscribers,
                unsubscribers);
        return null;
    }

}
