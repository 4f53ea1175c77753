package app.userstore;

import android.database.Cursor;

import app.database.AppDatabase;
import app.usercache.CachedUserInfo;

/**
 * The accounts' names and portraits kept in nim_cache.db (uinfo) of the signed-in account;
 * AppContext.getUserService() hands it out. Accounts match whatever their case.
 */
public final class UserInfoStore {
    private static final UserInfoStore INSTANCE = new UserInfoStore();

    private UserInfoStore() {
    }

    public static UserInfoStore getInstance() {
        return INSTANCE;
    }

    public CachedUserInfo getUser(String account) {
        return loadUserInfo(account);
    }

    /** Null when the account has no stored info. */
    public static CachedUserInfo loadUserInfo(String account) {
        try (Cursor cursor = AppDatabase.getInstance().getDb().query(
                "SELECT account, name, icon FROM uinfo WHERE lower(account) = lower(?)", new String[]{account})) {
            return cursor != null && cursor.moveToNext()
                    ? new CachedUserInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)) : null;
        }
    }

    public static void saveUserInfo(CachedUserInfo info) {
        AppDatabase.getInstance().getDb().execSql("INSERT OR REPLACE INTO uinfo (account, name, icon, updatetime) VALUES (?, ?, ?, ?)",
                new Object[]{info.getAccountId(), info.getName(), info.getAvatarUrl(), System.currentTimeMillis()});
    }
}
