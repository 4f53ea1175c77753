package app.team;

import android.database.Cursor;

import app.database.AppDatabase;
import session.Labeled;

/**
 * Team members as stored in nim_cache.db (tuser).
 */
public final class TeamCache {

    private TeamCache() {
    }

    /** The member's card in the team (its nick); null when none is stored. */
    public static Labeled getTeam(String teamId, String account) {
        return nick("tuser", teamId, account);
    }

    /** The nick of account in teamId of a member table (tuser or super_tuser). */
    public static Labeled nick(String table, String teamId, String account) {
        try (Cursor cursor = AppDatabase.getInstance().getDb().query("SELECT nick FROM " + table + " WHERE tid=? AND account=?", new String[]{teamId, account})) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String nick = cursor.getString(0);
            return () -> nick;
        }
    }
}
