// Stand-in for SQLCipher's SQLiteDatabase (an AAR with native libraries): hands each call on to
// android.database.sqlite; the password is taken but nothing is encrypted.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;

import net.sqlcipher.Cursor;
import net.sqlcipher.DatabaseErrorHandler;

public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** SQLCipher loads its native libraries here; android.database.sqlite needs none. */
    public static void loadLibs(Context context) {
    }

    /**
     * The factory and hook arguments are ignored in this stub, so a hook's preKey and postKey
     * callbacks never run, unlike SQLCipher, which calls them around keying the database. Cursors
     * come from android.database.sqlite's default factory.
     */
    public static SQLiteDatabase openOrCreateDatabase(String path, String password, Object factory, Object hook,
                                                      DatabaseErrorHandler errorHandler) {
        SQLiteDatabase[] opened = new SQLiteDatabase[1];
        try {
            opened[0] = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null,
                    android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY,
                    db -> errorHandler.onCorruption(opened[0] != null ? opened[0] : new SQLiteDatabase(db))));
            return opened[0];
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.of(e);
        }
    }

    public Cursor rawQuery(String sql, String[] args) {
        try {
            return new Cursor(db.rawQuery(sql, args));
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.of(e);
        }
    }

    public void execSQL(String sql) {
        try {
            db.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.of(e);
        }
    }

    public void execSQL(String sql, Object[] args) {
        try {
            db.execSQL(sql, args);
        } catch (android.database.sqlite.SQLiteException e) {
            throw SQLiteException.of(e);
        }
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] args) {
        return db.update(table, values, whereClause, args);
    }

    public int delete(String table, String whereClause, String[] args) {
        return db.delete(table, whereClause, args);
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }
}
