/*
 * Decodes command 123 as a single row that the reader fills in place, stored for getMessage.
 */
package app.protocol.message;

import data.DataRow;
import event.Event;
import event.ProtocolCommand;
import packet.PacketReader;

/**
 * 消息明细通知 (命令码 123)
 * <p>
 * 携带单个数据行。
 */
@ProtocolCommand(service = 7, command = "123")
public class MessageDetailNotify extends Event {

    /** 消息数据行 */
    private DataRow message;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        DataRow dataRow = new DataRow();
        reader.readRowInto(dataRow);
        // The field is assigned only after readRowInto returns, so if reading throws, the field
        // keeps its earlier value, which is null on a fresh event.
        this.message = dataRow;
        return null;
    }

    /** 获取消息数据行 */
    public final DataRow getMessage() {
        return message;
    }
}
