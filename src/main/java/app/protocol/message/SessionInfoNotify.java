/*
 * Decodes command 121 as one row filled in place and copies five fields into typed members:
 * strings at keys 1, 3 and 4, an int at key 5, and a time parsed from the string at key 2.
 */
package app.protocol.message;

import android.text.TextUtils;
import data.DataRow;
import event.Event;
import event.ProtocolCommand;
import packet.PacketReader;

/**
 * 会话信息通知（命令码 121）。
 * <p>
 * 解码时将 DataRow 的字段提取为强类型成员变量：
 * <ul>
 *   <li>sessionId —— 会话标识</li>
 *   <li>time —— 时间戳（字段为空时为 0）</li>
 *   <li>fromAccount —— 发送者账号</li>
 *   <li>content —— 消息内容</li>
 *   <li>flag —— 消息类型/标志</li>
 * </ul>
 */
@ProtocolCommand(service = 7, command = "121")
public class SessionInfoNotify extends Event {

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
     * 消息类型/标志
     */
    private int flag;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        // All five values come from this one row, so a field missing from it yields whatever the
        // DataRow getters return for absent keys.
        DataRow row = new DataRow();
        reader.readRowInto(row);
        sessionId = row.getString(1);
        // Time arrives as text: null or empty gives 0, "12345" gives 12345, and any non-numeric
        // text makes Long.parseLong throw NumberFormatException out of decode, leaving later
        // fields unset.
        String time = row.getString(2);
        this.time = TextUtils.isEmpty(time) ? 0L : Long.parseLong(time);
        fromAccount = row.getString(3);
        content = row.getString(4);
        flag = row.getInt(5);
        return null;
    }

    /**
     * 获取会话标识
     */
    public final String getSessionId() {
        return sessionId;
    }

    /**
     * 获取消息时间
     */
    public final long getTime() {
        return time;
    }

    /**
     * 获取发送者账号
     */
    public final String getFromAccount() {
        return fromAccount;
    }

    /**
     * 获取消息内容
     */
    public final String getContent() {
        return content;
    }

    /**
     * 获取消息类型/标志
     */
    public final int getFlag() {
        return flag;
    }
}
