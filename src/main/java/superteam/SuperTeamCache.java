package superteam;

import android.database.Cursor;

import app.database.AppDatabase;
import app.team.TeamCache;
import constant.MemberRole;
import superteaminfo.SuperTeamInfo;

/**
 * Super team members as stored in nim_cache.db (super_tuser).
 */
public final class SuperTeamCache {

    private SuperTeamCache() {
    }

    /** The member's card in the super team (its nick); null when none is stored. */
    public static SuperTeamInfo getTeam(String teamId, String account) {
        session.Labeled member = app.team.TeamCache.nick("super_tuser", teamId, account);
        return member == null ? null : member::getLabel;
    }

    /** The super team's row; null when none is stored. */
    public static SuperTeamData queryTeam(String teamId) {
        try (Cursor cursor = AppDatabase.getInstance().getDb().query("SELECT name FROM super_team WHERE id=?", new String[]{teamId})) {
            return cursor == null || !cursor.moveToFirst() ? null : new SuperTeamData(teamId, cursor.getString(0));
        }
    }

    /** The member's row in the super team; null when none is stored. */
    public static SuperTeamMemberData queryMember(String teamId, String account) {
        MemberRole role = queryMemberRole(teamId, account);
        return role == null ? null : new SuperTeamMemberData(account, role);
    }

    /** The super team's mute flags (MuteFlags); 0 when none are stored. */
    public static long getTeamFlags(String teamId) {
        try (Cursor cursor = AppDatabase.getInstance().getDb().query("SELECT mute_mode FROM super_team WHERE id=?", new String[]{teamId})) {
            return cursor == null || !cursor.moveToFirst() ? 0 : cursor.getLong(0);
        }
    }

    public static MemberRole queryMemberRole(String teamId, String account) {
        return TeamCache.role("super_tuser", teamId, account);
    }
}
