/*
 * Decodes command 25 as a count followed by that many rows filled in place, and overrides the
 * success check with a fixed subtype and code pair.
 */
package app.protocol.message;

import data.DataRow;
import event.Event;
import event.ProtocolCommand;
import java.util.ArrayList;
import java.util.List;
import packet.PacketDecoder;
import packet.PacketReader;

/**
 * 消息推送
 */
@ProtocolCommand(service = 7, command = "25")
public class MessageListPush extends Event {

    /**
     * 消息列表
     */
    List<DataRow> messages;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        // Rows follow the count back to back, so the loop reads exactly count rows and nothing
        // after them.
        int count = PacketDecoder.readCount(reader);
        messages = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            DataRow row = new DataRow();
            reader.readRowInto(row);
            messages.add(row);
        }
        return null;
    }

    /**
     * Both conditions must hold: subtype 25 with code 700 reports success, while subtype 25 with
     * code 200, or subtype 24 with code 700, reports failure.
     */
    @Override
    public final boolean isSuccess() {
        return getSubtype() == 25 && getCode() == 700;
    }

    public final List<DataRow> getMessages() {
        return messages;
    }
}
