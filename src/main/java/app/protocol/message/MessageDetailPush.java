/*
 * Decodes command 118 into one row that the reader fills in place.
 */
package app.protocol.message;

import data.DataRow;
import event.Event;
import event.ProtocolCommand;
import packet.PacketReader;

/**
 * 消息详情推送 (命令码 118)
 * <p>
 * 携带单个数据行。
 */
@ProtocolCommand(service = 7, command = "118")
public class MessageDetailPush extends Event {

    /** 消息数据行 */
    private DataRow message;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        // The field is set before the row is filled, so it already holds a row object even if
        // readRowInto throws.
        this.message = new DataRow();
        reader.readRowInto(message);
        return null;
    }

    /** 获取消息数据行 */
    public final DataRow getMessage() {
        return message;
    }
}
