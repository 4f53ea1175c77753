/*
 * Decodes a code "34" response made of a counted list of data rows followed by an int count of
 * long ids. validate accepts it only for subtype 34 with event code 816.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.List;

import data.DataRow;

import event.Event;

import event.ResponseCodes;

import packet.PacketDecoder;
import packet.PacketReader;

@ResponseCodes(kind = 8, codes = {"34"})
public class IdListResponse extends Event {

    private List<DataRow> items;
    private List<Long> ids;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        int itemSize = PacketDecoder.readCount(reader);
        items = new ArrayList<>(itemSize);
        for (int i = 0; i < itemSize; i++) {
            items.add(PacketDecoder.readRow(reader));
        }

        // The id count is read as a raw int rather than through PacketDecoder.readCount, so it is
        // checked here. A negative value throws IllegalArgumentException, and zero leaves ids as
        // an empty list.
        int idSize = reader.readInt();
        if (idSize < 0) {
            throw new IllegalArgumentException("Invalid id count: " + idSize);
        }
        ids = new ArrayList<>();
        for (int i = 0; i < idSize; i++) {
            long id = reader.readLong();
            ids.add(id);
        }
        return null;
    }

    @Override
    protected final boolean validate() {
        return (getSubtype() == 34) && (getCode() == 816);
    }

    public final List<DataRow> getItems() {
        return items;
    }

    public final List<Long> getIds() {
        return ids;
    }
}
