/*
 * Decodes command 23 as a single long read straight from the reader, with no row or count, and
 * returns it from the getter.
 */
package app.protocol.message;

import event.Event;
import event.ProtocolCommand;
import packet.PacketReader;

/**
 * 时间戳通知 (命令码 23)
 * <p>
 * 该事件仅包含一个 long 类型的时间戳载荷。
 */
@ProtocolCommand(service = 7, command = "23")
public class TimestampNotify extends Event {

    /** 时间戳 */
    private long timestamp;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        this.timestamp = reader.readLong();
        return null;
    }

    /** 获取时间戳 */
    public final long getTimestamp() {
        return timestamp;
    }
}
