// Stand-in for SQLCipher's SQLiteException: an android.database.sqlite error under SQLCipher's name.
package net.sqlcipher.database;

public class SQLiteException extends RuntimeException {
    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }

    static SQLiteException of(android.database.sqlite.SQLiteException e) {
        return e instanceof android.database.sqlite.SQLiteDatabaseCorruptException
                ? new SQLiteDatabaseCorruptException(e) : new SQLiteException(e.getMessage(), e);
    }
}
