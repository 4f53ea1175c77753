/*
 * Decodes command 11 as one row and keeps only its long at key 7, which getTime returns; the rest
 * of the row is dropped.
 */
package app.protocol.message;

import data.DataRow;
import event.Event;
import event.ProtocolCommand;
import packet.PacketDecoder;
import packet.PacketReader;

/**
 * 查询指定消息的时间
 */
@ProtocolCommand(service = 7, command = "11")
public class MessageTimeNotify extends Event {

    /**
     * 消息时间戳
     */
    private long time;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        DataRow row = PacketDecoder.readRow(reader);
        // 消息时间戳
        time = row.getLong(7);
        return null;
    }

    public final long getTime() {
        return time;
    }
}
