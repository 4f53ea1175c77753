package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;

/**
 * One database file behind the SDK's stores: the backends implement these calls, EncryptedDatabase
 * hands them on.
 */
public abstract class SqlDatabase {

    public abstract int delete(String table, String condition);

    public abstract long insert(String table, String nullColumnHack, ContentValues values);

    public abstract long update(String table, String condition, ContentValues values);

    public abstract void execSql(String sql);

    /** Runs a statement whose values are bound to its ? placeholders. */
    public abstract void execSql(String sql, Object[] args);

    public abstract Cursor query(String sql);

    /** A query whose values are bound to its ? placeholders. */
    public abstract Cursor query(String sql, String[] args);

    /** Opens the file (creating or upgrading its tables to the given version). */
    public abstract boolean importDatabase(Context context, String fileName, String password, QueryBuilder[] schemata, int version);

    public abstract boolean isOpen();

    public abstract boolean isReady();

    public abstract boolean isReadOnly();

    public abstract void close();

    public abstract void beginTransaction();

    public abstract void endTransaction();

    public abstract void setTransactionSuccessful();

    public void open() {
    }

    public void clearCache() {
    }

    public void enableWal() {
    }

    public void disableWal() {
    }

    /**
     * An absolute name is the file itself (its folder made when missing); a bare name lives in the
     * app's database folder.
     */
    protected static String resolveDatabasePath(Context context, String fileName) {
        File file = fileName.startsWith("/") ? new File(fileName) : context.getDatabasePath(fileName);
        File folder = file.getParentFile();
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        return file.getPath();
    }
}
