package dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Access to the ip table of the HTTP DNS cache database.
 */
public final class IpDao {
    private static final IpDao instance = new IpDao();
    private SQLiteDatabase db;

    public static IpDao getInstance() {
        return instance;
    }

    public void attach(SQLiteDatabase db) {
        this.db = db;
    }
}
