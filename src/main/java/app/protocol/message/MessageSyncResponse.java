/*
 * Registered under service 4 rather than 7, command 24; decodes a count and then that many rows,
 * each filled in place by the reader.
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
 * 消息列表响应（服务 4，命令码 24）
 */
@ProtocolCommand(service = 4, command = "24")
public class MessageSyncResponse extends Event {

    /**
     * 消息列表
     */
    private List<DataRow> messages;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        // The count bounds the loop exactly; a count of zero leaves an empty list and bytes after
        // the last row are not read here.
        int count = PacketDecoder.readCount(reader);
        messages = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            DataRow row = new DataRow();
            reader.readRowInto(row);
            messages.add(row);
        }
        return null;
    }

    public final List<DataRow> getMessages() {
        return messages;
    }
}
