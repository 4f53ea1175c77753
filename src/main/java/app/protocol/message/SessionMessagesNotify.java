/*
 * Decodes command 19 as one header row followed by a count and that many message rows, all filled
 * in place by the reader.
 */
package app.protocol.message;

import data.DataRow;
import event.Event;
import event.ProtocolCommand;
import java.util.ArrayList;
import packet.PacketDecoder;
import packet.PacketReader;

/**
 * 会话消息列表通知 (命令码 19)
 * <p>
 * 解码时先读取会话头信息，再读取消息列表。
 */
@ProtocolCommand(service = 7, command = "19")
public class SessionMessagesNotify extends Event {

    /** 会话头信息 */
    private DataRow session;
    /** 消息列表 */
    private ArrayList<DataRow> messages;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        DataRow row = new DataRow();
        reader.readRowInto(row);
        this.session = row;
        // The count is read only once the header row is complete; reading it earlier would take
        // header bytes as the count.
        int count = PacketDecoder.readCount(reader);
        this.messages = new ArrayList<>(count);
        // A count of zero leaves an empty message list while the header row is still set.
        for (int i = 0; i < count; i++) {
            DataRow message = new DataRow();
            reader.readRowInto(message);
            this.messages.add(message);
        }
        return null;
    }

    /** 获取会话头信息 */
    public final DataRow getSession() {
        return session;
    }

    /** 获取消息列表 */
    public final ArrayList<DataRow> getMessages() {
        return messages;
    }
}
