/*
 * Writes each contact with INSERT OR REPLACE, which swaps the whole row, so friend columns it does
 * not name go back to their defaults. AccountStore's upsert, by contrast, sets only the tags a row
 * carries.
 */
package account;

import java.util.List;

import app.database.AppDatabase;

/** Stores the synced friend list: friend (flag, alias, ext) and user_tag (1: muted) in nim_cache.db. */
public final class SessionStore {
    private SessionStore() {
    }

    public static void save(List<ContactEntry> items) {
        for (ContactEntry item : items) {
            // flag 1 marks a friend, the value AccountStore.isFriend tests for; alias and ext are
            // written as given, nulls included.
            AppDatabase.getInstance().getDb().execSql("INSERT OR REPLACE INTO friend (account,flag,alias,ext) VALUES (?,?,?,?)",
                    new Object[]{item.getAccount(), item.isFriend() ? 1 : 0, item.getAlias(), item.getExt()});
            // Each account keeps one user_tag row: 1 if muted, else 0.
            AppDatabase.getInstance().getDb().execSql("INSERT OR REPLACE INTO user_tag (account,tag) VALUES (?,?)",
                    new Object[]{item.getAccount(), item.isMuted() ? 1 : 0});
        }
    }
}
