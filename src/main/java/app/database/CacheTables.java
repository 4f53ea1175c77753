/*
 * Describes the columns of nim_cache.db's tables, one clause per version at which a table gained
 * columns. The first constructor argument is that version; the rest are "name TYPE" strings that
 * Columns splits at the first space. SchemaHelper treats a table whose clauses include one at or
 * below the old version as existing and adds the later columns with ALTER TABLE. A table with no
 * such clause is created whole from every clause up to the new version.
 */
package app.database;

/** Clauses of the tables of nim_cache.db (CacheDatabase). */
final class TeamClause1 extends Columns {
    /**
     * Version 1 creates team keyed by id. The columns after config arrive in the clauses below.
     */
    TeamClause1() {
        super(1, "id TEXT PRIMARY KEY", "name TEXT", "creator TEXT", "type INTEGER", "level INTEGER", "count INTEGER", "valid INTEGER", "member_flag INTEGER", "config TEXT");
    }
}

final class TeamClause2 extends Columns {
    TeamClause2() {
        // Example: upgrading from version 2 to 5 adds introduce and announcement (3), then icon
        // and ext (5), one ALTER TABLE per column; mute_mode (9) waits for a later upgrade.
        super(3, "introduce TEXT", "announcement TEXT");
    }
}

final class TeamClause3 extends Columns {
    TeamClause3() {
        super(5, "icon TEXT", "ext TEXT");
    }
}

final class TeamClause4 extends Columns {
    TeamClause4() {
        super(9, "mute_mode INTEGER");
    }
}

final class TeamClause5 extends Columns {
    TeamClause5() {
        super(13, "timetag INTEGER");
    }
}

final class TeamUserClause1 extends Columns {
    TeamUserClause1() {
        // No column here is a PRIMARY KEY, so several rows may share a tid or an account.
        super(1, "tid TEXT", "account TEXT", "type INTEGER", "nick TEXT", "valid INTEGER");
    }
}

final class TeamUserClause2 extends Columns {
    TeamUserClause2() {
        super(3, "join_time INTEGER");
    }
}

final class TeamUserClause3 extends Columns {
    TeamUserClause3() {
        super(7, "mute INTEGER", "ext TEXT");
    }
}

final class TeamUserClause4 extends Columns {
    TeamUserClause4() {
        super(11, "invitor TEXT", "timetag INTEGER");
    }
}

final class UserInfoClause extends Columns {
    UserInfoClause() {
        super(1, "account TEXT PRIMARY KEY", "name TEXT", "icon TEXT", "sign TEXT", "gender INTEGER", "email TEXT", "birth TEXT", "mobile TEXT", "ext TEXT", "updatetime INTEGER");
    }
}

final class FriendClause1 extends Columns {
    FriendClause1() {
        // Holds the account key, flag and alias that AccountStore and SessionStore write; ext and
        // updatetime arrive at version 5.
        super(1, "account TEXT PRIMARY KEY", "flag INTEGER", "alias TEXT");
    }
}

final class FriendClause2 extends Columns {
    FriendClause2() {
        super(5, "ext TEXT", "updatetime INTEGER");
    }
}

final class UserTagClause extends Columns {
    UserTagClause() {
        // user_tag first appears at version 2. A database made at version 1 has no clause of it at
        // or below 1, so an upgrade creates the whole table.
        super(2, "account TEXT PRIMARY KEY", "tag INTEGER");
    }
}

final class RobotClause extends Columns {
    RobotClause() {
        super(6, "account TEXT PRIMARY KEY", "name TEXT", "icon TEXT", "intro TEXT", "updatetime INTEGER");
    }
}

final class SuperTeamClause extends Columns {
    SuperTeamClause() {
        // Super team starts at 12; a file upgraded from 12 or later has it already and adds
        // nothing.
        super(12, "id TEXT PRIMARY KEY", "name TEXT", "creator TEXT", "count INTEGER", "valid INTEGER", "mute_mode INTEGER", "timetag INTEGER");
    }
}

final class SuperTeamUserClause extends Columns {
    SuperTeamUserClause() {
        super(12, "tid TEXT", "account TEXT", "type INTEGER", "nick TEXT", "valid INTEGER", "timetag INTEGER");
    }
}

final class SyncCrossProcessClause extends Columns {
    SyncCrossProcessClause() {
        // key is the primary key, so each key holds one value.
        super(15, "key TEXT PRIMARY KEY", "value TEXT");
    }
}
