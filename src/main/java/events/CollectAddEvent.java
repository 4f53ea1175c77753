package events;

import im.message.MessageRecord;

import event.Event;
import event.ProtocolCommand;
import packet.PacketDecoder;
import packet.PacketReader;

/** A collect added: its row (im.message.MessageRecord: 1 id, 2 type, 3 data, 4 ext, 5 unique id, 6 create, 7 update time). */
@ProtocolCommand(service = 23, command = {"5"})
public class CollectAddEvent extends Event {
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
