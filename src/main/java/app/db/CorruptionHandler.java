package app.db;

import net.sqlcipher.DatabaseErrorHandler;
import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;

/** Database error handler bound to an encrypted database and its file path. */
public final class CorruptionHandler implements DatabaseErrorHandler {
  public final EncryptedSqliteDatabase owner;
  /**
   * The resolved path the database file was opened at.
   */
  public final  String path;

  public CorruptionHandler(EncryptedSqliteDatabase owner, String path) {
    this.owner = owner;
    this.path = path;
  }

  /**
   * A corrupt file is closed and removed, so the next open starts a new one.
   */
  @Override
  public void onCorruption(SQLiteDatabase database) {
    owner.close();
    new File(path).delete();
  }
}
