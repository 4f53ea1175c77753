/*
 * Wraps another SqlDatabase and forwards each method it overrides unchanged, adding no behavior of
 * its own to queries, writes or transactions. Separately, the static getDatabasePath builds a
 * database file path whose suffix depends on allowNewEncrypt and on a legacy-encryption flag in
 * the app's manifest meta-data. That flag is read through isEncryptedLegacy and cached in a static
 * field after the first call.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import log.Logger;
import core.AppContext;

public class EncryptedDatabase extends SqlDatabase {
  /**
   * null means not looked up yet; once set it is shared by all instances and not refreshed.
   */
  private static Boolean legacyEncryptFlag = null;
  private final SqlDatabase delegate;
  public EncryptedDatabase(SqlDatabase delegate){
    this.delegate = delegate;
  }

  /**
   * Suffix by case: legacy with allowNewEncrypt gives none, legacy without it gives .plain,
   * non-legacy with it gives .enc, otherwise none. Example: storage /s, folder u1, name main.db,
   * non-legacy, allowNewEncrypt true gives /s/u1/main.db.enc.
   */
  public static String getDatabasePath(Context context, String userFolder, String dbName, boolean allowNewEncrypt){
    String dbFolder = AppContext.getStoragePath() + "/" + userFolder;
    boolean isLegacyEncrypt = isEncryptedLegacy(context);

    String encryptSuffix;
    if (isLegacyEncrypt) {
      encryptSuffix = allowNewEncrypt ? "" : ".plain";
    }else {
      encryptSuffix = allowNewEncrypt ? ".enc" : "";
    }

    return String.format("%s/%s%s", dbFolder, dbName, encryptSuffix);
  }

  /**
   * An absent key reads as false through Bundle.getBoolean; missing meta-data or any error also
   * yields false, and each outcome is cached.
   */
  private static boolean isEncryptedLegacy(Context context) {
    if (legacyEncryptFlag != null) {
      return legacyEncryptFlag;
    }
    try {
      ApplicationInfo application = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      if (application.metaData != null) {
        legacyEncryptFlag = application.metaData.getBoolean("com.qiyukf.nim.database.encrypt.legacy");
        return legacyEncryptFlag;
      }
    } catch (Throwable e) {
      Logger.error("DataBaseWrapper", "isSf catch Throwable", e);
    }
    legacyEncryptFlag = false;
    return false;
  }


  @Override
  public final int delete(String table, String condition){return this.delegate.delete(table, condition);}

  @Override
  public final long insert(String table, String nullColumnHack, ContentValues values){return this.delegate.insert(table, nullColumnHack, values);}

  @Override
  public final void open(){this.delegate.open();}
  @Override
  public final void execSql(String sql){this.delegate.execSql(sql);}

  @Override
  public final boolean importDatabase(Context context, String tableName, String oldDb, QueryBuilder[] queryBuilder, int maxCountPerTable){return this.delegate.importDatabase(context, tableName, oldDb, queryBuilder, maxCountPerTable);}

  @Override
  public final long update(String table, String condition, ContentValues values){return this.delegate.update(table, condition, values);}
  @Override
  public final Cursor query(String sql){return this.delegate.query(sql);}

  @Override
  public final void execSql(String sql, Object[] args){this.delegate.execSql(sql, args);}

  @Override
  public final Cursor query(String sql, String[] args){return this.delegate.query(sql, args);}

  @Override
  public final boolean isOpen(){return this.delegate.isOpen();}

  @Override
  public final  void close(){this.delegate.close();}

  @Override
  public final void beginTransaction(){this.delegate.beginTransaction();}

  @Override
  public final void endTransaction(){this.delegate.endTransaction();}

  @Override
  public final boolean isReadOnly(){return this.delegate.isReadOnly();}

  @Override
  public final void clearCache(){this.delegate.clearCache();}

  @Override
  public final boolean isReady(){return this.delegate.isReady();}

  @Override
  public final void setTransactionSuccessful(){this.delegate.setTransactionSuccessful();}
}
