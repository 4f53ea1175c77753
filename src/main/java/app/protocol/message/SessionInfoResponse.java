/*
 * Registered for command 20, decodes the same row layout as SessionInfoNotify: keys 1, 3 and 4 as
 * strings, key 5 as an int, and key 2 parsed from text into the time.
 */
package app.protocol.message;

import android.text.TextUtils;
import data.DataRow;
import event.Event;
import event.ProtocolCommand;
import packet.PacketReader;

/**
 * 会话信息响应
 */
@ProtocolCommand(service = 7, command = "20")
public class SessionInfoResponse extends Event {

    /**
     * 会话标识
     */
    private String sessionId;

    /**
     * 消息时间
     */
    private long time;

    /**
     * 发送者账号
     */
    private String fromAccount;

    /**
     * 消息内容
     */
    private String content;

    /**
     * 消息类型
     */
    private int flag;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        DataRow row = new DataRow();
        reader.readRowInto(row);
        sessionId = row.getString(1);
        String time = row.getString(2);
        // Null or empty text yields 0 and "42" yields 42, while non-numeric text throws
        // NumberFormatException from decode before the remaining fields are set.
        this.time = TextUtils.isEmpty(time) ? 0L : Long.parseLong(time);
        fromAccount = row.getString(3);
        content = row.getString(4);
        flag = row.getInt(5);
        return null;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final long getTime() {
        return time;
    }

    public final String getFromAccount() {
        return fromAccount;
    }

    public final String getContent() {
        return content;
    }

    public final int getFlag() {
        return flag;
    }
}
