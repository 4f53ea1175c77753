package dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Access to the domain table of the HTTP DNS cache database.
 */
public final class DomainDao {
    private static final DomainDao instance = new DomainDao();
    private SQLiteDatabase db;

    public static DomainDao getInstance() {
        return instance;
    }

    public void attach(SQLiteDatabase db) {
        this.db = db;
    }
}
