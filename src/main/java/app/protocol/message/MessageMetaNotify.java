/*
 * Decodes command 12 as one row and keeps three of its fields: the string at key 2 as sender
 * account, the string at key 11 as session id and the long at key 7 as time.
 */
package app.protocol.message;

import data.DataRow;
import event.Event;
import event.ProtocolCommand;
import packet.PacketDecoder;
import packet.PacketReader;

/**
 * 消息信息
 */
@ProtocolCommand(service = 7, command = "12")
public class MessageMetaNotify extends Event {

    /**
     * 发送者账号
     */
    private String fromAccount;

    /**
     * 会话标识
     */
    private String sessionId;

    /**
     * 消息时间
     */
    private long time;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        // The full row is dropped after the three values are copied, so no other key of it is
        // available later.
        DataRow row = PacketDecoder.readRow(reader);
        this.fromAccount = row.getString(2);
        this.sessionId = row.getString(11);
        this.time = row.getLong(7);
        return null;
    }

    public final String getFromAccount() {
        return fromAccount;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final long getTime() {
        return time;
    }
}
