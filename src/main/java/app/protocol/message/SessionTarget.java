/*
 * Decodes command 116 as a type byte, a UTF-8 string and a long, in that order, and maps the byte
 * to a session type only when asked.
 */
package app.protocol.message;

import event.Event;
import event.ProtocolCommand;
import packet.PacketReader;

/**
 * 会话目标信息。
 * <p>
 * 包含会话类型、目标标识（对方账号或群ID）和时间戳。
 */
@ProtocolCommand(service = 7, command = "116")
public class SessionTarget extends Event {

    /**
     * 会话类型，0 表示 P2P 点对点，1 表示群组 Team，其他值为 None
     */
    private byte type;

    /**
     * 目标标识：P2P 会话为对方账号，群组会话为群组 ID
     */
    private String targetId;

    /**
     * 时间戳
     */
    private long timestamp;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        // The wire order is byte, string, long; reordering these reads would misalign every later
        // value.
        this.type = reader.readByte();
        this.targetId = reader.readString("utf-8");
        this.timestamp = reader.readLong();
        return null;
    }

    /**
     * 获取会话类型（P2P、Team 或 None）
     */
    public final com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum getSessionType() {
        // The byte is stored raw and mapped on each call, so an unknown type such as 2 or -1 never
        // fails decode and simply maps to None here.
        if (type == 0) {
            return com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.P2P;
        }
        if (type == 1) {
            return com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Team;
        }
        return com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.None;
    }

    /**
     * 获取目标标识
     */
    public final String getTargetId() {
        return targetId;
    }

    /**
     * 获取时间戳
     */
    public final long getTimestamp() {
        return timestamp;
    }
}
