package app.db;

import android.content.ContentValues;
import android.content.Context;

import database.QueryBuilder;
import database.SqlDatabase;
import diagnostics.AppLog;
import app.database.FileUtils;
import log.Logger;
import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseCorruptException;
import net.sqlcipher.database.SQLiteException;

/** SqlDatabase implementation using the encrypted database. */
public class EncryptedSqliteDatabase extends SqlDatabase {
  private SchemaHelper schemaHelper;
  private Context context;
  protected SQLiteDatabase database;
  protected int version;

  private String password;

  /**
   * Delete rows that match the criteria specified.
   */
  @Override
  public final int delete(String table, String whereClause) {
    // Without an open database nothing is deleted and 0 rows are reported.
    if (database == null) {
      return 0;
    }
    return DatabaseUtils.delete(database, table, whereClause);
  }

  /**
   * Insert data into the table specified with the data provided in a ContentValues object.
   */
  @Override
  public final long insert(String table, String nullColumnHack, ContentValues values) {
    // Stays -1 when no database is held.
    long rowID = -1L;
    if (database != null) {
      rowID = DatabaseUtils.insert(database, table, nullColumnHack, values);
    }

    return rowID;
  }

  /**
   * Switch the journal mode of this database to DELETE.
   */
  @Override
  public final void disableWal() {

    if (database == null) {
      Logger.warn("EncryptedDatabase", "disableWal database null");
      return;
    }

    Cursor cursor = null;

    try {
      cursor = database.rawQuery("PRAGMA journal_mode = DELETE;", null);

      cursor.moveToFirst();
      final String output = cursor.getString(0);
      Logger.info("EncryptedDatabase", "disableWal journal_mode:" + output);

    } catch (Exception e) {
      Logger.error("EncryptedDatabase", "disableWal journal_mode Exception:" + e, e);
      e.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
  }

  /**
   * Execute the sql statement provided, trying up to three times while the database is locked.
   */
  @Override
  public final void execSql(String instruction) {
    if (database == null) {
      return;
    }

    // Up to three attempts with no pause between them; only a locked-database error leads to
    // another try.
    boolean success = false;
    boolean isDatabaseLockedExp = false;
    boolean retry = false;
    int retryAttempts = 3;

    for (int i = 0; i < retryAttempts; i++) {
      try {
        database.execSQL(instruction);
        success = true;
        isDatabaseLockedExp = false;
      } catch (SQLiteException e) {
        e.printStackTrace();
        Logger.info("db", "exec sql exception: " + e);
        success = false;
        isDatabaseLockedExp = DatabaseUtils.isDatabaseLocked(e);
      } catch (Exception e) {
        e.printStackTrace();
        success = false;
        isDatabaseLockedExp = false;
      }

      if (isDatabaseLockedExp) {
        Logger.debug("db", "locked");
      }

      // Success or any other failure ends the loop. Failures are logged but never thrown, so
      // callers cannot tell whether the statement ran.
      retry = !success && isDatabaseLockedExp;

      if (!retry) {
        break;
      }
    }
  }

  /**
   * Open the database. Use the context specified. Name the database file the name specified. Use
   * the password specified to encrypt the file. Use the schemas provided in the helper to create or
   * upgrade the database depending upon the versions specified.
   */
  @Override
  public final boolean importDatabase(
          Context context,
          String fileName,
          String databasePassword,
          QueryBuilder[] schemata,
          int newVersion) {
    this.context = context;
    password = databasePassword;
    // A null password is replaced so the open call never receives null.
    if (password == null) {
      password = "";
    }

    version = newVersion;
    schemaHelper = new SchemaHelper(schemata);
    // Equal to newVersion: this is the target version, not the version stored in the file.
    int oldVersion = version;
    // SQLCipher's native libraries must be loaded before any database is opened.
    SQLiteDatabase.loadLibs(context);

    // Logs only the last path segment: "dir/app.db" gives "app.db"; a name without "/" is kept
    // whole, since -1 + 1 is 0.
    String simpleName = fileName.substring(fileName.lastIndexOf("/") + 1);
    AppLog.info("open encrypted database: " + simpleName);

    try {
      String databasePath = resolveDatabasePath(this.context, fileName);
      database = SQLiteDatabase.openOrCreateDatabase(
              databasePath,
              password,
              null,
              null,
              new CorruptionHandler(this, databasePath));
    } catch (SQLiteException e) {
      // After a corrupt-file error the backup is deleted; in either branch no new handle is
      // assigned.
      if (e instanceof SQLiteDatabaseCorruptException) {
        AppLog.error("open or upgrade error, delete backup", e);
        FileUtils.deleteBackup(this.context, fileName);
      } else {
        AppLog.error("open or upgrade error=" + e.getLocalizedMessage(), e);
      }
    }

    if (database == null) {
      return false;
    }

    int dbVersion = database.getVersion();
    // Stored version 0 means a new file, so the schema is created; lower means upgrade. Higher
    // runs neither branch, and only the stored number is set to the target.
    if (dbVersion != oldVersion) {
      database.beginTransaction();

      try {

        if (dbVersion == 0) {
          AppLog.info("create database " + fileName);
          schemaHelper.create(database, version);

        } else if (dbVersion < oldVersion) {
          AppLog.info("upgrade database " + fileName + " from " + dbVersion + " to " + oldVersion);
          schemaHelper.upgrade(database, dbVersion,  oldVersion);
        }

        // Setting the version inside the transaction means a failed create or upgrade rolls it
        // back too, so the next open tries again; open returns false then.
        database.setVersion(oldVersion);
        database.setTransactionSuccessful();

      } catch (Exception e) {
        AppLog.error("create or upgrade database " + fileName + " error=" + e.getMessage(), e);
        return false;

      } finally {
        database.endTransaction();
      }
    }

    // Always true here, since a null database returned false above.
    return database != null;
  }

  /**
   * Update data in the table specified with the data provided in a ContentValues object.
   */
  @Override
  public final long update(String table, String whereClause, ContentValues values) {
    // Returns -1 when no database is held, where delete returns 0.
    if (database != null) {
      return DatabaseUtils.update(database, table, whereClause, values);
    }

    return -1L;
  }

  @Override
  public final void execSql(String instruction, Object[] args) {
    if (database != null) {
      database.execSQL(instruction, args);
    }
  }

  @Override
  public final android.database.Cursor query(String instruction, String[] args) {
    return database == null ? null : database.rawQuery(instruction, args);
  }

  /**
   * Execute a query instruction on the database.
   */
  @Override
  public final android.database.Cursor query(String instruction) {
    android.database.Cursor cursor = null;
    if (database != null) {
      cursor = DatabaseUtils.query(database, instruction);
    }

    return cursor;
  }

  /**
   * Returns true if a database instance is held.
   */
  @Override
  public final boolean isReady() {
    return database != null;
  }

  /**
   * Start a database transaction.
   */
  @Override
  public final void beginTransaction() {
    if (database != null) {
      database.beginTransaction();
    }
  }

  /**
   * End a database transaction.
   */
  @Override
  public final void endTransaction() {
    if (database != null) {
      database.endTransaction();
    }
  }

  /**
   * Set a database transaction as successful.
   */
  @Override
  public final void setTransactionSuccessful() {
    if (database != null) {
      database.setTransactionSuccessful();
    }
  }

  /** Close the database. */
  @Override
  public final void close() {
    if (database != null) {
      database.close();
      // Cleared so every later call takes its no-database path and a second close does nothing.
      database = null;
    }
  }

  /**
   * Switch this database to WAL mode and turn off automatic WAL checkpoints.
   */
  @Override
  public final void enableWal() {

    if (database == null) {
      Logger.warn("EncryptedDatabase", "enableWal database null");
      return;
    }

    Cursor cursor = null;

    try {
      cursor = database.rawQuery("PRAGMA journal_mode = WAL;", null);

      cursor.moveToFirst();
      final String s = cursor.getString(0);

      Logger.info("EncryptedDatabase", "enableWal journal_mode:" + s);
    } catch (Exception e) {
      Logger.error("EncryptedDatabase", "enableWal journal_mode Exception:" + e, e);
      e.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }

    cursor = null;

    try {
      // 0 turns off automatic checkpoints, so the WAL file grows until a checkpoint is run some
      // other way. This runs even if the switch to WAL failed.
      cursor = database.rawQuery("PRAGMA wal_autocheckpoint = 0;", null);

      cursor.moveToFirst();
      final int i = cursor.getInt(0);

      Logger.info("EncryptedDatabase", "enableWal wal_autocheckpoint:" + i);
    } catch (Exception e) {
      Logger.error("EncryptedDatabase", "enableWal wal_autocheckpoint Exception:" + e, e);
      e.printStackTrace();
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
  }

  /**
   * Returns true if the database is not null and is open.
   */
  @Override
  public final boolean isOpen() {
    return database != null && database.isOpen();
  }

  /**
   * Always returns false.
   */
  @Override
  public final boolean isReadOnly() {
    return false;
  }
}
