/*
 * Opens the per-account message database in msg.db, set up the same way as the cache database. The
 * encrypt flag selects an encrypted or plain SQLite backend. The parent class receives the
 * resolved path, the password and a QueryBuilder for each message-related table. The tables cover
 * history, last messages, system messages, receipts, read, revoke, delete and clear records,
 * comments, pins and stick-top state. resolvePath can be called on its own to locate the file.
 */
package app.database;

import android.content.Context;

import app.db.EncryptedSqliteDatabase;
import app.sqlite.PlainSqliteDatabase;
import database.EncryptedDatabase;
import database.QueryBuilder;
import database.SqlDatabase;

public final class MessageDatabase extends EncryptedDatabase {

    public MessageDatabase(Context context, String account, String password, boolean encrypt) throws InstantiationException, IllegalAccessException {
        // Instantiates the chosen backend class by reflection. Failures are not caught here and
        // surface as the declared InstantiationException or IllegalAccessException.
        super((SqlDatabase) (encrypt ? EncryptedSqliteDatabase.class : PlainSqliteDatabase.class).newInstance());
        // All builders go in as one array, each table name paired with its clauses in insertion
        // order. The msghistory builder carries eleven clauses, the most of any table here. The
        // trailing integer is passed unchanged to importDatabase.
        importDatabase(context, resolvePath(context, account, encrypt), password, new QueryBuilder[]{
                new QueryBuilder("msghistory")
                        .addClause(new MsgHistoryClause1())
                        .addClause(new MsgHistoryClause2())
                        .addClause(new MsgHistoryClause3())
                        .addClause(new MsgHistoryClause4())
                        .addClause(new MsgHistoryClause5())
                        .addClause(new RoomStore2())
                        .addClause(new MsgHistoryClause7())
                        .addClause(new MsgHistoryClause8())
                        .addClause(new MsgHistoryClause9())
                        .addClause(new KickedOutEvent())
                        .addClause(new MsgHistoryClause11()),
                new QueryBuilder("lstmsg")
                        .addClause(new LastMsgClause1())
                        .addClause(new LastMsgClause2())
                        .addClause(new LastMsgClause3()),
                new QueryBuilder("system_msg")
                        .addClause(new SystemMsgClause1())
                        .addClause(new SystemMsgClause2()),
                new QueryBuilder("avchat")
                        .addClause(new AvChatClause()),
                new QueryBuilder("message_receipt").addClause(new MessageReceiptClause()),
                new QueryBuilder("send_receipt_record").addClause(new SendReceiptRecordClause()),
                new QueryBuilder("session_read_record").addClause(new CameraRequestCancelled()),
                new QueryBuilder("sender_nick").addClause(new CallLogger()),
                new QueryBuilder("revoke_message").addClause(new RevokeMessageClause()),
                new QueryBuilder("team_msg_ack").addClause(new TeamMsgAckClause()),
                new QueryBuilder("delete_message_record").addClause(new DeleteMessageRecordClause()),
                new QueryBuilder("clear_message_record").addClause(new ClearMessageRecordClause()),
                new QueryBuilder("roam_msg_has_more").addClause(new RoamMsgHasMoreClause()),
                new QueryBuilder("quick_comment").addClause(new QuickCommentClause()),
                new QueryBuilder("collect_info").addClause(new CollectInfoClause()),
                new QueryBuilder("msg_pin").addClause(new MsgPinClause()),
                new QueryBuilder("session_stick_top").addClause(new SessionStickTopClause()),
                new QueryBuilder("contact_pin_time").addClause(new ContactPinTimeClause())
        }, 21);
    }

    /**
     * Only the file name differs from the cache database's resolvePath. account and encrypt are
     * forwarded to getDatabasePath.
     */
    public static String resolvePath(Context context, String account, boolean encrypt) {
        return getDatabasePath(context, account, "msg.db", encrypt);
    }
}
