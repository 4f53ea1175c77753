/*
 * Decodes command 15 as a counted list of rows followed by a trailing long timestamp and a single
 * flag byte.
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
 * 查询漫游消息结果
 */
@ProtocolCommand(service = 7, command = "15")
public class RoamMsgQueryResponse extends Event {

    /**
     * 消息列表
     */
    private List<DataRow> messages;

    /**
     * 时间戳
     */
    private long timestamp;

    /**
     * 标志
     */
    private byte flag;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        int count = PacketDecoder.readCount(reader);
        messages = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            messages.add(PacketDecoder.readRow(reader));
        }
        // The timestamp and flag sit after the last row, so they are read only once the loop has
        // consumed exactly count rows; the long must precede the byte.
        timestamp = reader.readLong();
        flag = reader.readByte();
        return null;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final List<DataRow> getMessages() {
        return messages;
    }

    public final byte getFlag() {
        return flag;
    }
}
