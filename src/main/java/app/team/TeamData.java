/*
 * Holds one team's profile, built from a DataRow by parseFrom, which copies fixed column positions
 * into fields and turns integer codes into enum values through the setters. Notification settings
 * do not come from the row. parseFrom asks TeamCache for the team's flag word and derives muted,
 * manager and notifyType from it, and applyStatusFlags repeats that derivation to refresh an
 * existing record. MuteFilter reads getNotifyType from cached records, so both derivations must
 * stay the same. isValid requires both flag and state to equal 1.
 */
package app.team;

import constant.AuthMode;
import constant.InviteMode;
import constant.JoinPermission;
import constant.JoinType;
import constant.MessageMode;
import constant.ModeType;
import constant.ProtocolType;
import constant.TeamNotifyType;
import session.Identifiable;
import data.DataRow;

public class TeamData implements Identifiable {

    /**
     * Returned by getId, and used as the key for the TeamCache.getTeamFlags lookup inside
     * parseFrom.
     */
    private String teamId;
    /**
     * 群人数
     */
    private int    memberCount;
    /**
     * 群状态<br/>
     * 有效状态{@link TeamData#isValid()}<br/>
     */
    private int    state;
    /**
     * 群名称
     */
    private String name;
    /**
     * 群主帐号
     */
    private String owner;
    /**
     * 自定义信息
     */
    private String customInfo;
    /**
     * 群人数上限
     */
    private int    memberLimit;
    /**
     * 群信息更新时间
     */
    private long   updateTime;
    /**
     * 消息提醒类型{@link TeamNotifyType}<br/>
     * 由 {@link TeamData#applyStatusFlags(TeamData, long)} 设置
     */
    private TeamNotifyType notifyType;
    /**
     * Stored as an enum, converted from its integer code by setJoinType.
     */
    private JoinType joinType;
    /**
     * 群成员信息更新时间
     */
    private long memberUpdateTime;
    /**
     * 群扩展字段
     */
    private String extension;
    /**
     * 群头像
     */
    private String avatar;
    /**
     * 创建时间
     */
    private long    createTime;
    /**
     * 标记域
     */
    private int flag;

    /**
     * 群加入方式校验类型
     */
    private ProtocolType verifyType;

    /**
     * 备注
     */
    private String remark;

    /**
     * 群别名
     */
    private String alias;

    /**
     * 过期时间
     */
    private long    expireTime;

    /**
     * 群公告信息
     */
    private String announcement;

    /**
     * 群消息静音，由静音标志解析
     */
    private boolean muted;

    /**
     * 群邀请权限
     */
    private InviteMode inviteMode;

    /**
     * This field and the three below hold enum values that their setters look up from integer
     * codes through each enum's typeOfValue.
     */
    private JoinPermission joinPermission;

    private AuthMode authMode;

    private ModeType teamMode;

    private MessageMode messageMode;

    /**
     * 消息模式不低于 {@link MessageMode#MuteNormal} 时为 true
     */
    private boolean messageMuted;

    /**
     * 仅接收管理员消息标志，由静音标志解析
     */
    private boolean manager;

    /**
     * 从数据行解析群资料，并按静音标志设置消息提醒类型
     */
    public static final TeamData parseFrom(final DataRow settings) {

        final TeamData data = new TeamData();
        // Every field comes from a fixed column position, so a shift in the row layout silently
        // changes what each field holds.
        data.teamId = settings.getString(1);
        data.memberCount = settings.getInt(9);
        data.state = settings.getInt(8);
        data.name = settings.getString(3);
        data.owner = settings.getString(5);
        data.customInfo = settings.getString(7);
        data.memberLimit = settings.getInt(6);
        data.updateTime = settings.getLong(10);
        // Integer codes go through the setters so they are stored as enum values rather than raw
        // numbers.
        data.setJoinType(settings.getInt(4));
        data.memberUpdateTime = settings.getLong(12);
        data.extension = settings.getString(14);
        data.avatar = settings.getString(15);
        data.createTime = settings.getLong(11);
        data.flag = settings.getInt(13);

        data.setVerifyType(settings.getInt(16));
        data.setRemark(settings.getString(18));
        data.setAlias(settings.getString(19));
        data.expireTime = settings.getLong(17);

        // 静音属性
        final long flags = TeamCache.getTeamFlags(data.getId());

        // The flag word above is fetched with getId, so teamId must already be filled at that
        // point; muted and manager are both decoded from that single word.
        data.muted = MuteFlags.isMuted(flags);
        data.manager = MuteFlags.isManagerOnly(flags);
        // Mute takes precedence: with both bits set the result is Mute, with only the manager-only
        // bit it is Manager, and with neither it is All.
        data.notifyType = data.muted ?
            TeamNotifyType.Mute : data.manager ? TeamNotifyType.Manager : TeamNotifyType.All;

        data.announcement = settings.getString(20);
        data.setInviteMode(settings.getInt(22));
        data.setJoinPermission(settings.getInt(21));
        data.setAuthMode(settings.getInt(23));
        data.setTeamMode(settings.getInt(24));
        // setMessageMode also derives messageMuted from the same code.
        data.setMessageMode(settings.getInt(101));

        return data;
    }


    /**
     * 根据静音标志设置群的消息提醒属性
     */
    public static void applyStatusFlags(TeamData record, long flags) {

        // Applies the same decoding and the same Mute-over-Manager precedence as parseFrom, so a
        // record already in memory stays consistent with a new flag word.
        record.muted = MuteFlags.isMuted(flags);
        record.manager = MuteFlags.isManagerOnly(flags);
        record.notifyType = record.muted ?
            TeamNotifyType.Mute : record.manager ? TeamNotifyType.Manager : TeamNotifyType.All;
    }

    public final void setVerifyType(int value) {

        verifyType = ProtocolType.typeOfValue(value);
    }

    public final void setInviteMode(int value) {

        inviteMode = InviteMode.typeOfValue(value);
    }

    public final void setJoinPermission(int value) {

        joinPermission = JoinPermission.typeOfValue(value);
    }

    public final void setAuthMode(int value) {

        authMode = AuthMode.typeOfValue(value);
    }

    public final void setTeamMode(int value) {

        teamMode = ModeType.typeOfValue(value);
    }

    public final void setMessageMode(int value) {

        messageMode = MessageMode.typeOfValue(value);
        // Compares the raw code rather than the enum, so any code at or above MuteNormal's value
        // counts as muted, including a code with no matching enum value.
        messageMuted = value >= MessageMode.MuteNormal.getValue();
    }

    public ProtocolType getVerifyType() {

        return verifyType;
    }

    public InviteMode getInviteMode() {

        return inviteMode;
    }

    public ModeType getTeamMode() {

        return teamMode;
    }

    public JoinPermission getJoinPermission() {

        return joinPermission;
    }

    public AuthMode getAuthMode() {

        return authMode;
    }

    public MessageMode getMessageMode() {

        return messageMode;
    }

    public void setRemark(final String remark) {

        this.remark = remark;
    }

    public String getRemark() {

        return remark;
    }


    public final void setAlias(final String alias) {

        this.alias = alias;
    }

    public String getAlias() {

        return alias;
    }

    public final void setState(int state) {

        this.state = state;
    }

    public final int getState() {

        return state;
    }

    public final void setFlag(int flag) {

        this.flag = flag;
    }

    public final int getFlag() {

        return flag;
    }

    public final void setTeamId(String teamId) {

        this.teamId = teamId;
    }

    public final void setName(String name) {

        this.name = name;
    }

    public final void setOwner(String owner) {

        this.owner = owner;
    }

    public final void setMemberCount(int memberCount) {

        this.memberCount = memberCount;
    }

    public final void setMemberLimit(int memberLimit) {

        this.memberLimit = memberLimit;
    }

    public final void setCustomInfo(String customInfo) {

        this.customInfo = customInfo;
    }

    public final void setUpdateTime(long updateTime) {

        this.updateTime = updateTime;
    }

    /**
     * Converts the integer code to a JoinType when storing it; parseFrom goes through here as
     * well.
     */
    public final void setJoinType(int joinType) {

        this.joinType = JoinType.typeOfValue(joinType);
    }

    public final void setMemberUpdateTime(long memberUpdateTime) {

        this.memberUpdateTime = memberUpdateTime;
    }

    public final void setExtension(String extension) {

        this.extension = extension;
    }

    public final void setAvatar(String avatar) {

        this.avatar = avatar;
    }

    public final void setCreateTime(long createTime) {

        this.createTime = createTime;
    }

    public final void setExpireTime(long expireTime) {

        this.expireTime = expireTime;
    }

    public final void setAnnouncement(String announcement) {

        this.announcement = announcement;
    }

    @Override
    public String getId() {

        return teamId;
    }

    public final String getCustomInfo() {

        return customInfo;
    }

    public String getName() {

        return name;
    }

    public String getOwner() {

        return owner;
    }

    public final int getMemberLimit() {

        return memberLimit;
    }

    public final long getUpdateTime() {

        return updateTime;
    }

    public final long getMemberUpdateTime() {

        return memberUpdateTime;
    }

    public long getCreateTime() {

        return createTime;
    }

    public final long getExpireTime() {

        return expireTime;
    }

    public int getMemberCount() {

        return memberCount;
    }

    public TeamNotifyType getNotifyType() {

        return notifyType;
    }

    public JoinType getJoinType() {

        return joinType;
    }

    public String getExtension() {

        return extension;
    }

    public String getAvatar() {

        return avatar;
    }

    public String getAnnouncement() {

        return announcement;
    }

    /**
     * Both fields must be exactly 1; for example, state 1 with flag 0 is invalid.
     */
    public boolean isValid() {

        return (flag == 1) && (state == 1);
    }
}
