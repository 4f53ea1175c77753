/*
 * Holds one team member's profile, built from a DataRow by parseFrom, which copies fixed column
 * positions into fields. The role and mute columns are integer codes converted on the way in: the
 * role through MemberRole.typeOfValue, and the mute flag to a boolean. MuteFilter reads getRole
 * from cached instances to decide whether a manager-only team hears the sender.
 */
package app.team;

import constant.MemberRole;
import session.Labeled;
import data.DataRow;

/**
 * 群成员资料
 */
public class TeamMemberData implements Labeled {

    /**
     * 成员账号
     */
    private String  account;
    /**
     * 成员类型
     */
    private MemberRole role;
    /**
     * 加入时间
     */
    private long  joinTime;
    /**
     * 群成员状态
     */
    private int   status;
    /**
     * 群名片
     */
    private String nickname;
    /**
     * 所属群 ID
     */
    private String  teamId;
    /**
     * 群成员禁言截止时间
     */
    private long   mutedUntil;
    /**
     * 邀请人账号
     */
    private String invitor;
    /**
     * 群成员禁言
     */
    private boolean muted;
    /**
     * 群成员附加信息
     */
    private String  customInfo;

    /**
     * 从数据行解析群成员资料
     */
    public static final TeamMemberData parseFrom(final DataRow settings) {

        final TeamMemberData data = new TeamMemberData();
        // Columns are read by fixed position; teamId must be filled here for getLabel to return
        // it.
        data.account = settings.getString(1);
        data.nickname = settings.getString(3);
        data.teamId = settings.getString(5);
        data.setRoleCode(settings.getInt(4));
        data.status = settings.getInt(9);
        data.joinTime = settings.getLong(7);
        data.mutedUntil = settings.getLong(10);
        data.invitor = settings.getString(12);
        data.setMuted(settings.getInt(13));
        data.customInfo = settings.getString(14);

        return data;
    }

    public final void setRoleCode(int value) {

        role = MemberRole.typeOfValue(value);
    }

    /**
     * Only exactly 1 means muted; 0, 2 or a negative value all give false.
     */
    public final void setMuted(int muted) {

        this.muted = (muted == 1);
    }

    /**
     * The label is the owning team's ID, not the member's account.
     */
    @Override
    public String getLabel() {

        return teamId;
    }

    public final long getJoinTime() {

        return joinTime;
    }

    public final void setJoinTime(long joinTime) {

        this.joinTime = joinTime;
    }

    /**
     * Sets the enum directly, skipping the code lookup that setRoleCode performs.
     */
    public final void setRole(MemberRole role) {

        this.role = role;
    }

    public final void setAccount(String account) {

        this.account = account;
    }

    public final int getStatus() {

        return status;
    }

    public final void setStatus(int status) {

        this.status = status;
    }

    public final void setMutedUntil(long mutedUntil) {

        this.mutedUntil = mutedUntil;
    }

    public final void setNickname(String nickname) {

        this.nickname = nickname;
    }

    public final String getInvitor() {

        return invitor;
    }

    public final void setInvitor(String invitor) {

        this.invitor = invitor;
    }

    public final void setTeamId(String teamId) {

        this.teamId = teamId;
    }

    public final void setCustomInfo(String customInfo) {

        this.customInfo = customInfo;
    }

    public String getNickname() {

        return nickname;
    }

    public String getCustomInfo() {

        return customInfo;
    }

    public String getAccount() {

        return account;
    }

    public MemberRole getRole() {

        return role;
    }

    public boolean isMuted() {

        return muted;
    }

    public long getMutedUntil() {

        return mutedUntil;
    }
}
