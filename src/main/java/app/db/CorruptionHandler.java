package app.db;

import net.sqlcipher.DatabaseErrorHandler;

/** Database error handler bound to an encrypted database and its file path. */
public final class CorruptionHandler implements DatabaseErrorHandler {
  public final EncryptedSqliteDatabase owner;
  /**
   * Holds the file name passed to open, not the resolved database path.
   */
  public final  String path;

  public CorruptionHandler(EncryptedSqliteDatabase owner, String path) {
    this.owner = owner;
    this.path = path;
  }
}
