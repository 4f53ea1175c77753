package superteam;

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
}
