package app.team;

import android.database.Cursor;

import app.database.AppDatabase;
import constant.MemberRole;
import session.Labeled;

/**
 * Team members as stored in nim_cache.db (tuser).
 */
public final class TeamCache {

    private TeamCache() {
    }

    /** The member's card in the team (its nick); null when none is stored. */
    public static Labeled getTeam(String teamId, String account) {
        return nick("tuser", teamId, account);
    }

    /** The team's row (null when none is stored), its notify type from the mute flags. */
    public static TeamData queryTeam(String teamId) {
        try (Cursor cursor = AppDatabase.getInstance().getDb().query("SELECT name, creator, count, mute_mode FROM team WHERE id=?", new String[]{teamId})) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            TeamData team = new TeamData();
            team.setTeamId(teamId);
            team.setName(cursor.getString(0));
            team.setOwner(cursor.getString(1));
            team.setMemberCount(cursor.getInt(2));
            TeamData.applyStatusFlags(team, cursor.getLong(3));
            return team;
        }
    }

    /** The member's row in the team; null when none is stored. */
    public static TeamMemberData queryMember(String teamId, String account) {
        MemberRole role = queryMemberRole(teamId, account);
        if (role == null) {
            return null;
        }
        TeamMemberData member = new TeamMemberData();
        member.setTeamId(teamId);
        member.setAccount(account);
        member.setRole(role);
        return member;
    }

    /** The team's mute flags (MuteFlags); 0 when none are stored. */
    public static long getTeamFlags(String teamId) {
        try (Cursor cursor = AppDatabase.getInstance().getDb().query("SELECT mute_mode FROM team WHERE id=?", new String[]{teamId})) {
            return cursor == null || !cursor.moveToFirst() ? 0 : cursor.getLong(0);
        }
    }

    public static MemberRole queryMemberRole(String teamId, String account) {
        return role("tuser", teamId, account);
    }

    /** The role of account in teamId of a member table (tuser or super_tuser); null when not a member. */
    public static MemberRole role(String table, String teamId, String account) {
        try (Cursor cursor = AppDatabase.getInstance().getDb().query("SELECT type FROM " + table + " WHERE tid=? AND account=?", new String[]{teamId, account})) {
            return cursor == null || !cursor.moveToFirst() ? null : MemberRole.typeOfValue(cursor.getInt(0));
        }
    }

    /** The nick of account in teamId of a member table (tuser or super_tuser). */
    public static Labeled nick(String table, String teamId, String account) {
        try (Cursor cursor = AppDatabase.getInstance().getDb().query("SELECT nick FROM " + table + " WHERE tid=? AND account=?", new String[]{teamId, account})) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String nick = cursor.getString(0);
            return () -> nick;
        }
    }
}
