package app.sqlite;

import app.db.EncryptedSqliteDatabase;

/**
 * The backend of a database kept in plain text: the same calls, opened with no key.
 */
public class PlainSqliteDatabase extends EncryptedSqliteDatabase {
}
