// Stand-in for SQLCipher's SQLiteDatabaseCorruptException: the file is not a database.
package net.sqlcipher.database;

public class SQLiteDatabaseCorruptException extends SQLiteException {
    public SQLiteDatabaseCorruptException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
