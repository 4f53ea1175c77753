/*
 * Opens the per-account cache database, with the encrypt flag choosing an encrypted or plain
 * SQLite backend. The parent class receives the resolved path, the password and one QueryBuilder
 * per table, each holding its clauses. resolvePath is static, so the file location can be computed
 * without building the database.
 */
package app.database;

import android.content.Context;

import app.db.EncryptedSqliteDatabase;
import app.sqlite.PlainSqliteDatabase;
import database.EncryptedDatabase;
import database.QueryBuilder;
import database.SqlDatabase;

public final class CacheDatabase extends EncryptedDatabase {

    public CacheDatabase(Context context, String account, String password, boolean encrypt) throws InstantiationException, IllegalAccessException {
        // The backend class is created by reflection through its no-arg constructor, which is why
        // the constructor declares InstantiationException and IllegalAccessException. true picks
        // EncryptedSqliteDatabase and false picks PlainSqliteDatabase. super runs first, so the
        // backend exists before importDatabase is called.
        super((SqlDatabase) (encrypt ? EncryptedSqliteDatabase.class : PlainSqliteDatabase.class).newInstance());
        // The same encrypt flag goes to resolvePath, so the path matches the backend chosen above.
        // Clauses are attached in the order written.
        importDatabase(context, resolvePath(context, account, encrypt), password, new QueryBuilder[]{
                new QueryBuilder("team")
                        .addClause(new TeamClause1())
                        .addClause(new TeamClause2())
                        .addClause(new TeamClause3())
                        .addClause(new TeamClause4())
                        .addClause(new TeamClause5()),

                new QueryBuilder("tuser")
                        .addClause(new TeamUserClause1())
                        .addClause(new TeamUserClause2())
                        .addClause(new TeamUserClause3())
                        .addClause(new TeamUserClause4()),
                new QueryBuilder("uinfo").addClause(new UserInfoClause()),
                new QueryBuilder("friend").addClause(new FriendClause1()).addClause(new FriendClause2()),
                new QueryBuilder("user_tag").addClause(new UserTagClause()),
                new QueryBuilder("robot").addClause(new RobotClause()),
                new QueryBuilder("super_team").addClause(new SuperTeamClause()),
                new QueryBuilder("super_tuser").addClause(new SuperTeamUserClause()),
                new QueryBuilder("sync_cross_process").addClause(new SyncCrossProcessClause())
        }, 15);
    }

    /**
     * Fixes the file name to nim_cache.db and forwards account and encrypt to getDatabasePath.
     */
    public static String resolvePath(Context context, String account, boolean encrypt) {
        return getDatabasePath(context, account, "nim_cache.db", encrypt);
    }
}
