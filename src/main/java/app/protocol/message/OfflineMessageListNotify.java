/*
 * Decodes command 8 as a count followed by that many rows filled in place, exposed as a concrete
 * ArrayList rather than a List.
 */
package app.protocol.message;

import data.DataRow;
import event.Event;
import event.ProtocolCommand;
import java.util.ArrayList;
import packet.PacketDecoder;
import packet.PacketReader;

/**
 * 消息列表通知
 */
@ProtocolCommand(service = 7, command = "8")
public class OfflineMessageListNotify extends Event {

    /**
     * 消息列表
     */
    ArrayList<DataRow> messages;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        // With a count of zero the loop is skipped and getMessages returns an empty list; before
        // decode it returns null.
        int count = PacketDecoder.readCount(reader);
        messages = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            DataRow message = new DataRow();
            reader.readRowInto(message);
            messages.add(message);
        }
        return null;
    }

    public final ArrayList<DataRow> getMessages() {
        return messages;
    }
}
