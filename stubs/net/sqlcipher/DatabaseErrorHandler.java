// Stand-in for SQLCipher's DatabaseErrorHandler (an AAR with native libraries): told when an opened file is corrupt.
package net.sqlcipher;

import net.sqlcipher.database.SQLiteDatabase;

public interface DatabaseErrorHandler {
    void onCorruption(SQLiteDatabase database);
}
