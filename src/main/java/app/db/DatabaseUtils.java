/*
 * Thin wrappers over SQLCipher's SQLiteDatabase. Each passes null for the where arguments, so a
 * where clause must carry its values inline.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

/**
 * The calls EncryptedSqliteDatabase makes on its open file.
 */
final class DatabaseUtils {
    private DatabaseUtils() {
    }

    static int delete(SQLiteDatabase database, String table, String whereClause) {
        // Returns the number of rows deleted; a null where clause deletes every row.
        return database.delete(table, whereClause, null);
    }

    static long insert(SQLiteDatabase database, String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    static long update(SQLiteDatabase database, String table, String whereClause, ContentValues values) {
        return database.update(table, values, whereClause, null);
    }

    /**
     * Raw query with no selection arguments; the caller must close the cursor.
     */
    static Cursor query(SQLiteDatabase database, String sql) {
        return database.rawQuery(sql, null);
    }

    /**
     * Spots a lock failure by the word "locked" in the message. String.valueOf turns a null
     * message into "null", which gives false instead of throwing.
     */
    static boolean isDatabaseLocked(SQLiteException e) {
        return String.valueOf(e.getMessage()).contains("locked");
    }
}
