/*
 * Decodes command 14 as a single row read by PacketDecoder.readRow and exposes it unchanged
 * through getMessage.
 */
package app.protocol.message;

import data.DataRow;
import event.Event;
import event.ProtocolCommand;
import packet.PacketDecoder;
import packet.PacketReader;

/**
 * 查询指定消息结果
 */
@ProtocolCommand(service = 7, command = "14")
public class MessageSingleResponse extends Event {

    /**
     * 消息内容
     */
    DataRow message;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        message = PacketDecoder.readRow(reader);
        return null;
    }

    public final DataRow getMessage() {
        return message;
    }
}
