package im.message;

import android.database.Cursor;

import app.database.AppDatabase;

public final class MessageCounter {
    private MessageCounter() {
    }

    /**
     * Received messages of the session that are not read.
     */
    public static int countUnread(String sessionId, com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum sessionType) {
        try (Cursor cursor = AppDatabase.getInstance().getDb().query(
                "SELECT count(*) FROM msghistory WHERE sessionid=? AND sessiontype=? AND direct=? AND status<>?",
                new String[]{sessionId, String.valueOf(sessionType.getValue()),
                        String.valueOf(com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum.In.getValue()),
                        String.valueOf(com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum.read.getValue())})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
