/*
 * Decodes service 7 commands "2#1" and "101#1" as one row, then, when the event has a header,
 * writes a banner-framed log with the header's service and command ids, the code and the row.
 */
package app.protocol.message;

import data.DataRow;
import event.Event;
import event.ProtocolCommand;
import header.EventHeader;
import packet.PacketDecoder;
import packet.PacketReader;
import trace.Log2;

/**
 * 对话改变通知。
 * 携带一行数据，解码时若有事件头则输出日志。
 */
@ProtocolCommand(service = 7, command = {"2#1", "101#1"})
public class TalkNotify extends Event {

    /**
     * 通知携带的数据行
     */
    private DataRow message;

    /**
     * 解码 TalkNotify 事件。
     * 读取一行数据作为通知内容。
     */
    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        this.message = PacketDecoder.readRow(reader);

        // The row is stored before this check, so an event decoded without a header still carries
        // its message and only skips logging.
        EventHeader header = getHeader();
        if (header != null) {
            Log2.logBanner("************ TalkNotify begin ****************");
            Log2.logHeader(header.getServiceId(), header.getCommandId(), "code = " + (int) getCode());
            Log2.logField(header.getServiceId(), header.getCommandId(), "property", message);
            Log2.logBanner("************ TalkNotify end ****************");
        }

        return null;
    }

    public DataRow getMessage() {
        return message;
    }
}
