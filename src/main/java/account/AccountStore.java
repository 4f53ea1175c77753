package account;

import android.database.Cursor;

import java.util.List;

import app.database.AppDatabase;
import core.AppContext;
import data.DataRow;
import database.SqlDatabase;

/**
 * Friends (friend), user infos (uinfo) and teams (team) of nim_cache.db, from what the link syncs.
 * A row's tag n goes to the table's column n; tags a row doesn't carry leave their columns as they are.
 */
public final class AccountStore {
    private static final String[] FRIEND = {"account", "alias", "ext", "flag"};
    private static final String[] UINFO = {"account", "name", "icon", "sign", "gender", "email", "birth", "mobile", "ext", "updatetime"};
    private static final String[] TEAM = {"id", "name", "creator", "type", "level", "count", "valid", "member_flag", "config",
            "introduce", "announcement", "icon", "ext", "mute_mode", "timetag"};

    private AccountStore() {
    }

    private static SqlDatabase db() {
        return AppDatabase.getInstance().getDb();
    }

    private static void upsert(String table, String[] columns, String key, DataRow row) {
        db().execSql("INSERT OR IGNORE INTO " + table + " (" + columns[0] + ") VALUES (?)", new Object[]{key});
        for (int tag = 1; tag < columns.length; tag++) {
            if (row.contains(tag)) {
                db().execSql("UPDATE " + table + " SET " + columns[tag] + "=? WHERE " + columns[0] + "=?",
                        new Object[]{row.getString(tag), key});
            }
        }
    }

    public static boolean isFriend(String account) {
        try (Cursor cursor = db().query("SELECT flag FROM friend WHERE account=?", new String[]{account})) {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        }
    }

    /** A friend changed: its row's alias (1), ext (2) and flag (3). */
    public static void updateContact(String account, DataRow info) {
        upsert("friend", FRIEND, account, info);
    }

    /** A friend removed: no longer a friend, and without alias when that goes too. */
    public static void applyUpdate(String account, boolean deleteAlias) {
        db().execSql(deleteAlias ? "UPDATE friend SET flag=0, alias=NULL WHERE account=?" : "UPDATE friend SET flag=0 WHERE account=?",
                new Object[]{account});
    }

    public static void saveSession(SessionItem info) {
        applyInfo(info.getRow());
    }

    public static void updateSessions(List<SessionItem> items) {
        for (SessionItem item : items) {
            saveSession(item);
        }
    }

    /** A user info; one without an account (0) is the own. */
    public static void applyInfo(DataRow info) {
        upsert("uinfo", UINFO, info.contains(0) ? info.getString(0) : AppContext.getAccount(), info);
    }

    public static void updateTeam(DataRow info) {
        upsert("team", TEAM, info.getString(0), info);
    }
}
