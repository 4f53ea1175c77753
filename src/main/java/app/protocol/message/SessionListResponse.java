/*
 * Registered under service 4, command 12, decodes a counted list of rows into ReceiptRecord
 * objects and then reads a trailing long timestamp.
 */
package app.protocol.message;

import data.DataRow;
import event.Event;
import event.ProtocolCommand;
import im.message.ReceiptRecord;
import java.util.ArrayList;
import java.util.List;
import packet.PacketDecoder;
import packet.PacketReader;

/**
 * 会话列表响应
 */
@ProtocolCommand(service = 4, command = "12")
public class SessionListResponse extends Event {

    /**
     * 会话列表
     */
    private List<ReceiptRecord> sessions;

    /**
     * 时间戳
     */
    private long timestamp;

    @Override
    public final PacketReader decode(PacketReader reader) throws Exception {
        int count = PacketDecoder.readCount(reader);
        this.sessions = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Each row contributes only its string at key 2 and its long at key 7; every other key
            // of the row is dropped.
            DataRow row = PacketDecoder.readRow(reader);
            // 会话ID
            String sessionId = row.getString(2);
            // 消息时间
            long replyTime = row.getLong(7);
            // The middle ReceiptRecord value is always 0 here.
            ReceiptRecord receiptRecord = new ReceiptRecord(sessionId, 0L, replyTime);
            sessions.add(receiptRecord);
        }
        // The timestamp follows all rows, so it is read only after exactly count rows have been
        // consumed.
        timestamp = reader.readLong();
        return null;
    }

    public final List<ReceiptRecord> getSessions() {
        return sessions;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
