/*
 * Checks that AppDatabase opens per-account database files under the storage path and runs the SQL
 * the handlers use. The SDK is initialised before each test, and the database is closed after each
 * one. Switching the account within a test gives a database that does not hold the first account's
 * rows.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import core.AppContext;
import database.SqlDatabase;

/**
 * msg.db and nim_cache.db of the signed-in account, through AppDatabase, as the handlers write them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Before
    public void setUp() {
        com.qiyukf.unicorn.CustomerServiceSdk.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AppDatabase.getInstance().close();
    }

    /**
     * Returns the first column of the first row and fails the test if the query gives no rows;
     * try-with-resources closes the cursor.
     */
    private static long queryLong(SqlDatabase db, String sql, String arg) {
        try (Cursor cursor = db.query(sql, new String[]{arg})) {
            assertTrue(cursor.moveToFirst());
            return cursor.getLong(0);
        }
    }

    @Test
    public void opensBothFilesPerAccountAndRunsTheHandlersSql() {
        AppContext.setAccount("alice");
        SqlDatabase db = AppDatabase.getInstance().getDb();
        assertTrue(new File(AppContext.getStoragePath() + "/alice/msg.db").exists());
        assertTrue(new File(AppContext.getStoragePath() + "/alice/nim_cache.db").exists());

        db.execSql("INSERT OR REPLACE INTO send_receipt_record (session_id,time) values ('bob','5')");
        db.execSql("INSERT OR REPLACE INTO send_receipt_record (session_id,time) values ('bob','7')");
        // The second INSERT OR REPLACE for 'bob' is expected to win, so the read gives 7 rather
        // than 5.
        assertEquals(7, queryLong(db, "SELECT time FROM send_receipt_record WHERE session_id=?", "bob"));

        db.execSql("INSERT INTO uinfo (account) VALUES ('alice')");
        // The format yields UPDATE uinfo set updatetime='42' where account='alice'.
        db.execSql(String.format("UPDATE %s set updatetime='%s' where account='%s'", "uinfo", 42L, "alice"));
        assertEquals(42, queryLong(db, "SELECT updatetime FROM uinfo WHERE account=?", "alice"));

        // Another account gets its own files.
        AppContext.setAccount("carol");
        SqlDatabase other = AppDatabase.getInstance().getDb();
        // The count is 0 because carol's database does not hold the row written under alice.
        assertEquals(0, queryLong(other, "SELECT count(*) FROM send_receipt_record WHERE session_id=?", "bob"));
    }
}
