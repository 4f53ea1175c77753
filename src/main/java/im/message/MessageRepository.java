package im.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.AppDatabase;
import database.SqlDatabase;
import model.session.IMessage;

/**
 * The account's messages (msghistory), sessions (lstmsg) and receipts (message_receipt) in msg.db.
 * A message read or written here is one object per uuid while the app runs (the chat screen, its
 * sender and the send ack change the same one); its stored columns are read back into it.
 */
public final class MessageRepository {
    private static final String MESSAGE_COLUMNS = "messageid,uuid,serverid,sessionid,sessiontype,fromid,msgtype,time,status,direct,content,attachstatus,served";
    private static final Map<String, MessageImpl> live = new HashMap<>();

    private MessageRepository() {
    }

    private static SqlDatabase db() {
        return AppDatabase.getInstance().getDb();
    }

    /**
     * Stores each message not stored yet (by uuid), and moves its session to it when it is newer.
     */
    public static void saveMessages(List<? extends IMessage> messages) {
        for (IMessage item : messages) {
            MessageImpl message = (MessageImpl) item;
            if (queryLong("SELECT count(*) FROM msghistory WHERE uuid=?", message.getExt()) > 0) {
                continue;
            }
            synchronized (live) {
                live.put(message.getExt(), message);
            }
            ContentValues values = new ContentValues();
            values.put("uuid", message.getExt());
            values.put("serverid", message.getServerId());
            values.put("sessionid", message.getSessionId());
            values.put("sessiontype", message.getSessionType() == null ? 0 : message.getSessionType().getValue());
            values.put("fromid", message.getFromAccount());
            values.put("msgtype", message.getMessageType());
            values.put("time", message.getTime());
            values.put("status", message.getStatus() == null ? 0 : message.getStatus().getValue());
            values.put("direct", message.getDirection() == null ? 0 : message.getDirection().getValue());
            values.put("content", message.getContent());
            values.put("attachstatus", message.getAttachStatus().getValue());
            values.put("served", message.isEncrypted() ? 1 : 0);
            message.setLocalId(db().insert("msghistory", null, values));
            RecentContactImpl recent = getRecentContact(message.getSessionId(), message.getSessionType());
            if (recent == null || recent.getLastMsgTime() <= message.getTime()) {
                if (recent == null) {
                    recent = new RecentContactImpl(message.getSessionId(), message.getSessionType());
                }
                recent.setLastMessage(message);
                saveRecentContact(recent);
            }
        }
    }

    /**
     * Writes back the status and attachment status of stored messages.
     */
    public static void updateMessages(List<MessageImpl> messages) {
        for (MessageImpl message : messages) {
            db().execSql("UPDATE msghistory SET status=?, attachstatus=?, time=? WHERE uuid=?", new Object[]{
                    message.getStatus() == null ? 0 : message.getStatus().getValue(),
                    message.getAttachStatus().getValue(), message.getTime(), message.getExt()});
        }
    }

    public static void updateMessage(MessageImpl message) {
        updateMessages(java.util.Collections.singletonList(message));
    }

    public static IMessage queryMessageById(String uuid) {
        return findByExt(uuid);
    }

    public static MessageImpl findByExt(String uuid) {
        List<MessageImpl> found = query("SELECT " + MESSAGE_COLUMNS + " FROM msghistory WHERE uuid=?", uuid);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * A session's stored messages, oldest first.
     */
    public static List<MessageImpl> queryMessages(String sessionId, SessionTypeEnum sessionType) {
        return query("SELECT " + MESSAGE_COLUMNS + " FROM msghistory WHERE sessionid=? AND sessiontype=? ORDER BY time, messageid",
                sessionId, String.valueOf(sessionType.getValue()));
    }

    /**
     * The session's stored messages of any session type, oldest first (the chat screen's list).
     */
    public static List<IMessage> queryMessages(String sessionId) {
        return new ArrayList<>(query("SELECT " + MESSAGE_COLUMNS + " FROM msghistory WHERE sessionid=? ORDER BY time, messageid", sessionId));
    }

    private static List<MessageImpl> query(String sql, String... args) {
        List<MessageImpl> messages = new ArrayList<>();
        try (Cursor cursor = db().query(sql, args)) {
            while (cursor.moveToNext()) {
                MessageImpl message;
                synchronized (live) {
                    message = live.computeIfAbsent(cursor.getString(1), uuid -> new MessageImpl());
                }
                message.setLocalId(cursor.getLong(0));
                message.setUuid(cursor.getString(1));
                message.setServerTime(cursor.getLong(2));
                message.setSessionId(cursor.getString(3));
                message.setSessionType(SessionTypeEnum.typeOfValue(cursor.getInt(4)));
                message.setFromAccount(cursor.getString(5));
                message.setMessageType(cursor.getInt(6));
                message.setTime(cursor.getLong(7));
                message.setStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.statusOfValue(cursor.getInt(8)));
                message.setDirection(cursor.getInt(9) == com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In.getValue()
                        ? com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In : com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.Out);
                message.setContent(cursor.getString(10));
                message.setAttachStatus(com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum.statusOfValue(cursor.getInt(11)));
                message.setEncrypted(cursor.getInt(12) == 1);
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * A sent message's status, and the time and server time its ack gave.
     */
    public static void updateStatus(long localId, int status, long time, long serverTime) {
        db().execSql("UPDATE msghistory SET status=?, time=?, serverid=? WHERE messageid=?", new Object[]{status, time, serverTime, localId});
    }

    /**
     * Whether the server refused the message as encrypted (code 7101).
     */
    public static void updateServed(long localId, boolean served) {
        db().execSql("UPDATE msghistory SET served=? WHERE messageid=?", new Object[]{served ? 1 : 0, localId});
    }

    /**
     * The message the session's record points at.
     */
    public static MessageImpl getLastMessage(String sessionId, int sessionType) {
        RecentContactImpl recent = getRecentContact(sessionId, SessionTypeEnum.typeOfValue(sessionType));
        return recent == null || recent.getRecentMessageId() == null ? null : findByExt(recent.getRecentMessageId());
    }

    /**
     * The session was read up to time (on another device): its received messages up to then are
     * read, and the time is kept in session_read_record.
     */
    public static void updateSessionTime(String sessionId, SessionTypeEnum sessionType, int unread, long time) {
        db().execSql("UPDATE msghistory SET status=? WHERE sessionid=? AND sessiontype=? AND direct=? AND time<=?",
                new Object[]{com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.read.getValue(), sessionId, sessionType.getValue(),
                        com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In.getValue(), time});
        db().execSql("INSERT OR REPLACE INTO session_read_record (session_id,time) VALUES (?,?)", new Object[]{sessionId, time});
        if (unread == 0 && MessageCounter.countUnread(sessionId, sessionType) == 0) {
            db().execSql("UPDATE lstmsg SET unreadnum=0 WHERE uid=? AND sessiontype=?", new Object[]{sessionId, sessionType.getValue()});
        }
    }

    /**
     * A message deleted for self is recorded, so a later sync doesn't store it again.
     */
    public static void deleteMessage(IMessage message) {
        synchronized (live) {
            live.remove(message.getExt());
        }
        db().execSql("DELETE FROM msghistory WHERE uuid=?", new Object[]{message.getExt()});
        db().execSql("INSERT OR REPLACE INTO delete_message_record (uuid,time) VALUES (?,?)", new Object[]{message.getExt(), message.getTime()});
    }

    /**
     * The time of the stored message with this uuid; 0 when it isn't stored.
     */
    public static long getStatusTime(String uuid) {
        return queryLong("SELECT time FROM msghistory WHERE uuid=?", uuid);
    }

    public static int getStatusValue(String uuid, boolean attachment) {
        return (int) queryLong("SELECT " + (attachment ? "attachstatus" : "status") + " FROM msghistory WHERE uuid=?", uuid);
    }

    /**
     * The time up to which a receipt for this message reads: the message's own time.
     */
    public static long getLastTime(String uuid) {
        return getStatusTime(uuid);
    }

    private static long queryLong(String sql, String arg) {
        try (Cursor cursor = db().query(sql, new String[]{arg})) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public static RecentContactImpl getRecentContact(String sessionId, SessionTypeEnum sessionType) {
        try (Cursor cursor = db().query("SELECT messageId,fromuid,content,msgtype,msgstatus,time,unreadnum FROM lstmsg WHERE uid=? AND sessiontype=?",
                new String[]{sessionId, String.valueOf(sessionType == null ? 0 : sessionType.getValue())})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            RecentContactImpl recent = new RecentContactImpl(sessionId, sessionType);
            recent.setRecentMessageId(cursor.getString(0));
            recent.setFromAccount(cursor.getString(1));
            recent.setContent(cursor.getString(2));
            recent.setMsgTypeValue(cursor.getInt(3));
            recent.setMsgStatus(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.statusOfValue(cursor.getInt(4)));
            recent.setLastMsgTime(cursor.getLong(5));
            recent.setUnreadCount(cursor.getInt(6));
            return recent;
        }
    }

    public static void saveRecentContact(RecentContactImpl recent) {
        int type = recent.getSessionType() == null ? 0 : recent.getSessionType().getValue();
        db().execSql("DELETE FROM lstmsg WHERE uid=? AND sessiontype=?", new Object[]{recent.getContactId(), type});
        ContentValues values = new ContentValues();
        values.put("uid", recent.getContactId());
        values.put("sessiontype", type);
        values.put("messageId", recent.getRecentMessageId());
        values.put("fromuid", recent.getFromAccount());
        values.put("content", recent.getContent());
        values.put("msgtype", recent.getMsgTypeValue());
        values.put("msgstatus", recent.getMsgStatus() == null ? 0 : recent.getMsgStatus().getValue());
        values.put("time", recent.getLastMsgTime());
        values.put("unreadnum", recent.getUnreadCount());
        db().insert("lstmsg", null, values);
    }

    public static Map<String, ReceiptRecord> getReceiptRecords(List<String> sessionIds) {
        Map<String, ReceiptRecord> records = new HashMap<>();
        for (String sessionId : sessionIds) {
            try (Cursor cursor = db().query("SELECT time FROM message_receipt WHERE session_id=?", new String[]{sessionId})) {
                if (cursor.moveToFirst()) {
                    records.put(sessionId, new ReceiptRecord(sessionId, cursor.getLong(0), cursor.getLong(0)));
                }
            }
        }
        return records;
    }

    public static void saveReceiptRecords(List<ReceiptRecord> records) {
        for (ReceiptRecord record : records) {
            db().execSql("INSERT OR REPLACE INTO message_receipt (session_id,time) VALUES (?,?)", new Object[]{record.tag, record.time});
        }
    }

    public static boolean isDeleted(String uuid) {
        return queryLong("SELECT count(*) FROM delete_message_record WHERE uuid=?", uuid) > 0;
    }

    /** The key a synced message is stored under: its uuid. */
    public static String extractKey(String ext) {
        return ext;
    }

    public static void updateEncrypted(long localId, boolean encrypted) {
        updateServed(localId, encrypted);
    }

    public static void saveSenderNick(String account, String nick) {
        db().execSql("INSERT OR REPLACE INTO sender_nick (account,nick) VALUES (?,?)", new Object[]{account, nick});
    }

    public static void saveStickTopSessions(List<model.session.SessionMeta> sessions) {
        for (model.session.SessionMeta session : sessions) {
            db().execSql("INSERT INTO session_stick_top (session_id,session_type,ext,create_time,update_time) VALUES (?,?,?,?,?)",
                    new Object[]{session.getSessionId(), session.getSessionType().getValue(), session.getExt(),
                            session.getCreateTime(), session.getUpdateTime()});
        }
    }

    /** Per session, the time and server id up to which roaming messages have more on the server. */
    public static void saveRoamSessions(List<model.session.SessionEvent> sessions) {
        for (model.session.SessionEvent session : sessions) {
            int type = session.getSessionType().getValue();
            db().execSql("DELETE FROM roam_msg_has_more WHERE session_id=? AND session_type=?", new Object[]{session.getSessionId(), type});
            db().execSql("INSERT INTO roam_msg_has_more (session_id,session_type,time,server_id) VALUES (?,?,?,?)",
                    new Object[]{session.getSessionId(), type, session.getTime(), session.getServerId()});
        }
    }

    /** Each pin replaces the one stored for its message. */
    public static void savePins(List<message.MessagePin> pins) {
        for (message.MessagePin pin : pins) {
            model.session.SessionHeader header = pin.getSession();
            message.PinInfo info = pin.getPin();
            db().execSql("DELETE FROM msg_pin WHERE uuid=?", new Object[]{header.getUuid()});
            db().execSql("INSERT INTO msg_pin (session_id,uuid,session_type,operator,ext,create_time,update_time) VALUES (?,?,?,?,?,?,?)",
                    new Object[]{message.SessionUtils.getSessionId(header), header.getUuid(), header.getSessionType().getValue(),
                            info.getOperator(), info.getExt(), info.getCreateTime(), info.getUpdateTime()});
        }
    }

    public static void updatePin(SessionTypeEnum sessionType, String sessionId, String ext, long time) {
        db().execSql("UPDATE msg_pin SET ext=?, update_time=? WHERE session_id=? AND session_type=?",
                new Object[]{ext, time, sessionId, sessionType.getValue()});
    }

    public static void deletePins(SessionTypeEnum sessionType, String sessionId) {
        db().execSql("DELETE FROM msg_pin WHERE session_id=? AND session_type=?", new Object[]{sessionId, sessionType.getValue()});
    }

    public static void saveCollects(List<MessageRecord> records) {
        for (MessageRecord record : records) {
            db().execSql("INSERT OR REPLACE INTO collect_info (id,type,data,ext,uniqueId,createTime,updateTime) VALUES (?,?,?,?,?,?,?)",
                    new Object[]{record.getId(), record.getType(), record.getData(), record.getExt(), record.getUniqueId(),
                            record.getCreateTime(), record.getSendTime()});
        }
    }

    public static void deleteCollects(List<Long> ids) {
        for (Long id : ids) {
            db().execSql("DELETE FROM collect_info WHERE id=?", new Object[]{id});
        }
    }

    /** A stick-top session, in place of the one stored under its id. */
    public static void saveSession(SessionInfo session) {
        deleteSession(session.getSessionId());
        saveStickTopSessions(java.util.Collections.singletonList(session));
    }

    public static void deleteSession(String sessionId) {
        db().execSql("DELETE FROM session_stick_top WHERE session_id=?", new Object[]{sessionId});
    }

    public static void updateSession(String sessionId, SessionTypeEnum sessionType, String ext, long time) {
        db().execSql("UPDATE session_stick_top SET ext=?, update_time=? WHERE session_id=? AND session_type=?",
                new Object[]{ext, time, sessionId, sessionType.getValue()});
    }
}
