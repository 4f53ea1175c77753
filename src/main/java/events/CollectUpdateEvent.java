/*
 * Decodes the service 23, command 7 packet, whose body is a single row, into a MessageRecord that
 * getRecord returns after decode has run.
 */
package events;

import im.message.MessageRecord;

import event.Event;
import event.ProtocolCommand;
import packet.PacketDecoder;
import packet.PacketReader;

/** A collect updated: its row (im.message.MessageRecord). */
@ProtocolCommand(service = 23, command = {"7"})
public class CollectUpdateEvent extends Event {
    // Stays null until decode has read a packet.
    private MessageRecord record;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        record = new MessageRecord(PacketDecoder.readRow(reader));
        return null;
    }

    public final MessageRecord getRecord() {
        return record;
    }
}
