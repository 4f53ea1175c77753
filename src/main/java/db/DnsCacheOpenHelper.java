/*
 * Creates the HTTP DNS cache file httpdns_cache.db at schema version 1, with a domain table
 * holding one row per domain and an ip table holding rows for each domain and network type.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The HTTP DNS cache database: one table of domains and one of their IPs.
 */
public final class DnsCacheOpenHelper extends SQLiteOpenHelper {
    public DnsCacheOpenHelper(Context context) {
        super(context, "httpdns_cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The domain column is the primary key, so each domain has at most one ttl and time row.
        db.execSQL("CREATE TABLE IF NOT EXISTS domain (domain TEXT PRIMARY KEY, network_type TEXT, ttl INTEGER, time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ip (domain TEXT, ip TEXT, network_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
