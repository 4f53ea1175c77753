/*
 * Describes the columns of msg.db's tables, one clause per version at which a table gained
 * columns: the first argument is the version, the rest "name TYPE" strings. SchemaHelper adds a
 * table's later columns with ALTER TABLE when one of its clauses is at or below the old version.
 * Otherwise it builds one CREATE TABLE from every clause up to the new version. A table may grow
 * over many versions, as the message history does from 1 to 21.
 */
package app.database;

/** Clauses of the tables of msg.db (MessageDatabase). */
final class MsgHistoryClause1 extends Columns {
    MsgHistoryClause1() {
        // messageid is AUTOINCREMENT, so SQLite assigns it on insert and never reuses the id of a
        // deleted row. The other columns are the base of each stored message.
        super(1, "messageid INTEGER PRIMARY KEY AUTOINCREMENT", "uuid TEXT", "serverid INTEGER", "sessionid TEXT", "sessiontype INTEGER", "fromid TEXT", "msgtype INTEGER", "time INTEGER", "status INTEGER", "direct INTEGER", "content TEXT", "attach TEXT", "attachstatus INTEGER");
    }
}

final class MsgHistoryClause2 extends Columns {
    MsgHistoryClause2() {
        // Example: a file at version 2 upgraded to 9 gains localext (3), remoteext (5), push and
        // payload (7) and config (9).
        super(3, "localext TEXT");
    }
}

final class MsgHistoryClause3 extends Columns {
    MsgHistoryClause3() {
        super(5, "remoteext TEXT");
    }
}

final class MsgHistoryClause4 extends Columns {
    MsgHistoryClause4() {
        super(7, "push TEXT", "payload TEXT");
    }
}

final class MsgHistoryClause5 extends Columns {
    MsgHistoryClause5() {
        super(9, "config TEXT");
    }
}

final class RoomStore2 extends Columns {
    RoomStore2() {
        // teaminfo joins the message columns at version 11.
        super(11, "teaminfo TEXT");
    }
}

final class MsgHistoryClause7 extends Columns {
    MsgHistoryClause7() {
        super(13, "callbackext TEXT");
    }
}

final class MsgHistoryClause8 extends Columns {
    MsgHistoryClause8() {
        // Each later clause adds a single column: served at 15, servertime at 17, subtitle at 19,
        // previewtext at 21.
        super(15, "served INTEGER");
    }
}

final class MsgHistoryClause9 extends Columns {
    MsgHistoryClause9() {
        super(17, "servertime INTEGER");
    }
}

final class KickedOutEvent extends Columns {
    KickedOutEvent() {
        super(19, "subtitle TEXT");
    }
}

final class MsgHistoryClause11 extends Columns {
    MsgHistoryClause11() {
        super(21, "previewtext TEXT");
    }
}

final class LastMsgClause1 extends Columns {
    LastMsgClause1() {
        // No column here is a PRIMARY KEY, so uniqueness of uid and sessiontype is up to the code
        // that writes this table.
        super(1, "uid TEXT", "sessiontype INTEGER", "messageId TEXT", "unreadnum INTEGER", "time INTEGER", "msgstatus INTEGER", "content TEXT", "msgtype INTEGER", "fromuid TEXT", "attach TEXT");
    }
}

final class LastMsgClause2 extends Columns {
    LastMsgClause2() {
        super(9, "extension TEXT");
    }
}

final class LastMsgClause3 extends Columns {
    LastMsgClause3() {
        // The tag column reaches this table at version 17, eight versions after extension.
        super(17, "tag INTEGER");
    }
}

final class SystemMsgClause1 extends Columns {
    SystemMsgClause1() {
        // messageid is INTEGER PRIMARY KEY without AUTOINCREMENT, so it is the rowid and SQLite
        // may reuse a deleted row's id.
        super(1, "messageid INTEGER PRIMARY KEY", "type INTEGER", "fromid TEXT", "targetid TEXT", "time INTEGER", "status INTEGER", "content TEXT", "attach TEXT", "unread INTEGER");
    }
}

final class SystemMsgClause2 extends Columns {
    SystemMsgClause2() {
        super(13, "localext TEXT");
    }
}

final class AvChatClause extends Columns {
    AvChatClause() {
        super(1, "channelid INTEGER PRIMARY KEY", "type INTEGER", "state INTEGER", "time INTEGER");
    }
}

final class MessageReceiptClause extends Columns {
    MessageReceiptClause() {
        // Both tables start at 2, keyed by session_id, so each holds one time per session.
        super(2, "session_id TEXT PRIMARY KEY", "time INTEGER");
    }
}

final class SendReceiptRecordClause extends Columns {
    SendReceiptRecordClause() {
        super(2, "session_id TEXT PRIMARY KEY", "time INTEGER");
    }
}

final class CameraRequestCancelled extends Columns {
    CameraRequestCancelled() {
        super(4, "session_id TEXT PRIMARY KEY", "time INTEGER");
    }
}

final class CallLogger extends Columns {
    CallLogger() {
        super(6, "account TEXT PRIMARY KEY", "nick TEXT");
    }
}

final class RevokeMessageClause extends Columns {
    RevokeMessageClause() {
        // Revokes are keyed by uuid, one row per message.
        super(8, "uuid TEXT PRIMARY KEY", "time INTEGER");
    }
}

final class TeamMsgAckClause extends Columns {
    TeamMsgAckClause() {
        super(10, "uuid TEXT PRIMARY KEY", "session_id TEXT", "ack INTEGER", "unack INTEGER");
    }
}

final class DeleteMessageRecordClause extends Columns {
    DeleteMessageRecordClause() {
        // Deletions at 12 are keyed by uuid; clears of a whole session (below) have no key, so one
        // session can have several rows.
        super(12, "uuid TEXT PRIMARY KEY", "time INTEGER");
    }
}

final class ClearMessageRecordClause extends Columns {
    ClearMessageRecordClause() {
        super(12, "session_id TEXT", "session_type INTEGER", "time INTEGER");
    }
}

final class RoamMsgHasMoreClause extends Columns {
    RoamMsgHasMoreClause() {
        // Tables created at 14 and later exist only once the file reaches their version. A file at
        // 13 upgraded to 14 creates this table whole.
        super(14, "session_id TEXT", "session_type INTEGER", "time INTEGER", "server_id INTEGER");
    }
}

final class QuickCommentClause extends Columns {
    QuickCommentClause() {
        super(16, "uuid TEXT", "from_account TEXT", "reply_type INTEGER", "time INTEGER", "ext TEXT");
    }
}

final class CollectInfoClause extends Columns {
    CollectInfoClause() {
        // Both this and the pin table begin at 18. Here id is the rowid alias, assigned on insert
        // when left null.
        super(18, "id INTEGER PRIMARY KEY", "type INTEGER", "data TEXT", "ext TEXT", "uniqueId TEXT", "createTime INTEGER", "updateTime INTEGER");
    }
}

final class MsgPinClause extends Columns {
    MsgPinClause() {
        super(18, "session_id TEXT", "uuid TEXT", "session_type INTEGER", "operator TEXT", "ext TEXT", "create_time INTEGER", "update_time INTEGER");
    }
}

final class SessionStickTopClause extends Columns {
    SessionStickTopClause() {
        super(20, "session_id TEXT", "session_type INTEGER", "ext TEXT", "create_time INTEGER", "update_time INTEGER");
    }
}

final class ContactPinTimeClause extends Columns {
    ContactPinTimeClause() {
        // The last clause, at 21, matches previewtext's version, so an upgrade to 21 both alters
        // the message history and creates this table.
        super(21, "session_id TEXT", "session_type INTEGER", "time INTEGER");
    }
}
