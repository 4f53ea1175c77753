/*
 * Decodes a page of collects: a long cursor first, then a count and that many MessageRecord rows,
 * read strictly in that order.
 */
package events;

import java.util.ArrayList;

import im.message.MessageRecord;

import event.Event;
import event.ProtocolCommand;
import packet.PacketDecoder;
import packet.PacketReader;

/** The collects asked for (CollectQuery): the cursor (time of the next page), then their rows. */
@ProtocolCommand(service = 23, command = {"8"})
public class CollectListEvent extends Event {
    // Before decode runs, the cursor is 0 and the records list is null.
    private long cursor;
    private ArrayList<MessageRecord> records;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        cursor = reader.readLong();
        int size = PacketDecoder.readCount(reader);
        // The list is presized to the count; a count of 0 leaves an empty list rather than null.
        records = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            records.add(new MessageRecord(PacketDecoder.readRow(reader)));
        }
        return null;
    }

    public final long getCursor() {
        return cursor;
    }

    public final ArrayList<MessageRecord> getRecords() {
        return records;
    }
}
