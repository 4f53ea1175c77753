package superteam;

import constant.MemberRole;

/**
 * A member of a super team as stored in super_tuser.
 */
public class SuperTeamMemberData {

    private final String account;
    private final MemberRole role;

    SuperTeamMemberData(String account, MemberRole role) {
        this.account = account;
        this.role = role;
    }

    public String getAccount() {
        return account;
    }

    public MemberRole getRole() {
        return role;
    }
}
