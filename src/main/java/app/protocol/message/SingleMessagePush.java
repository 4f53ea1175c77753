/*
 * Decodes command 1 as a single row read by PacketDecoder.readRow and exposes it unchanged through
 * getMessage.
 */
package app.protocol.message;

import data.DataRow;
import event.Event;
import event.ProtocolCommand;
import packet.PacketDecoder;
import packet.PacketReader;

/**
 * 单条消息推送响应
 */
@ProtocolCommand(service = 7, command = "1")
public class SingleMessagePush extends Event {

    /**
     * 消息数据
     */
    private DataRow message;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        message = PacketDecoder.readRow(reader);
        return null;
    }

    public final DataRow getMessage() {
        return message;
    }
}
