package app.database;

import android.content.Context;

import core.AppContext;
import database.SqlDatabase;
import log.Logger;

/**
 * The one way the SDK reaches the signed-in account's stores: msg.db, with nim_cache.db attached to
 * the same connection, so statements name the tables of either file. Opened for the account on
 * first use, and again when the account changes.
 */
public final class AppDatabase {
    private static final AppDatabase INSTANCE = new AppDatabase();

    private String account;
    private MessageDatabase messageDatabase;

    private AppDatabase() {
    }

    public static AppDatabase getInstance() {
        return INSTANCE;
    }

    public SqlDatabase getDatabase() {
        return open();
    }

    public SqlDatabase getDb() {
        return open();
    }

    private synchronized SqlDatabase open() {
        String current = AppContext.getAccount();
        if (messageDatabase != null && current != null && current.equals(account)) {
            return messageDatabase;
        }
        close();
        Context context = AppContext.getContext();
        try {
            new CacheDatabase(context, current, null, false).close();
            messageDatabase = new MessageDatabase(context, current, null, false);
            messageDatabase.execSql("ATTACH DATABASE ? AS cache", new Object[]{CacheDatabase.resolvePath(context, current, false)});
            account = current;
        } catch (ReflectiveOperationException e) {
            Logger.error("AppDatabase", "open " + current, e);
        }
        return messageDatabase;
    }

    public synchronized void close() {
        if (messageDatabase != null) {
            messageDatabase.close();
        }
        messageDatabase = null;
        account = null;
    }
}
