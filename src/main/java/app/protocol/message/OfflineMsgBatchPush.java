/*
 * Decodes command 27 as a count followed by that many rows read through PacketDecoder.readRow,
 * kept in wire order.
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
 * 离线消息批量推送
 */
@ProtocolCommand(service = 7, command = "27")
public class OfflineMsgBatchPush extends Event {

    /**
     * 消息列表
     */
    private List<DataRow> messages;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        // The list is allocated with the count as capacity; zero leaves an empty list rather than
        // null.
        int count = PacketDecoder.readCount(reader);
        messages = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            messages.add(PacketDecoder.readRow(reader));
        }
        return null;
    }

    public final List<DataRow> getMessages() {
        return messages;
    }
}
