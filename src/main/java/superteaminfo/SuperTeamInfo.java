package superteaminfo;

/**
 * A member of a super team as notifications name it.
 */
public interface SuperTeamInfo extends session.Labeled {
}
