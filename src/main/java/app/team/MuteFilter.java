/*
 * Decides whether an incoming team or super-team message should be hidden because of the team's
 * notification setting. isBlocked chooses one of two lookups by the static enabled flag. When the
 * flag is set, it reads team and member records from the shared CacheManager, loading and storing
 * them on a miss. When it is clear, it reads the team's raw flag word and the sender's role
 * through TeamCache or SuperTeamCache. A message is blocked when the team is fully muted, or when
 * only managers are heard and the sender is neither Manager nor Owner. registerCaches and
 * setEnabled share the flag, so the order of their calls decides which lookup isBlocked uses.
 */
package app.team;

import cache.CacheManager;
import constant.MemberRole;
import constant.TeamNotifyType;
import model.session.IMessage;
import superteam.SuperTeamCache;
import superteam.SuperTeamData;
import superteam.SuperTeamMemberData;

/**
 * 静音过滤器
 */
public final
class MuteFilter {

    /**
     * Chooses the lookup path in isBlocked; it starts false, so the flag-word branch is used until
     * setEnabled(true) is called.
     */
    private static boolean enabled = false;

    /**
     * Registers the four record types with the shared cache only when enabled is true, and clears
     * enabled while doing so, so after such a call isBlocked takes the flag-word branch until
     * setEnabled(true) runs again.
     */
    public static void registerCaches() {

        if (enabled) {  // 本地缓存
            enabled = false;

            final CacheManager cache = CacheManager.SingletonHolder.INSTANCE;

            cache.register(TeamData.class);
            cache.register(TeamMemberData.class);
            cache.register(SuperTeamData.class);
            cache.register(SuperTeamMemberData.class);
        }
    }

    public static void setEnabled(boolean enabled) {

        MuteFilter.enabled = enabled;
    }

    /**
     * 判断消息是否因群消息提醒设置而被屏蔽
     */
    public static boolean isBlocked(IMessage message) {

        if (message.getSessionType() == com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.Team) {

            final String sessionId = message.getSessionId();
            final String account = message.getFromAccount();

            if (enabled) {
                final CacheManager cache = CacheManager.SingletonHolder.INSTANCE;

                /*
                 * 本地缓存静音属性
                 */

                // 从缓存获取群记录
                TeamData team = cache.get(TeamData.class, sessionId);

                // On a miss the team is loaded and stored under its session ID, so later messages
                // for the same team are answered from the cache.
                if (team == null) {
                    team = TeamCache.queryTeam(sessionId); // 更新缓存
                    cache.put(sessionId, team);
                }

                if (team.getNotifyType() == TeamNotifyType.Mute) {

                    // 全员禁收
                    return true;
                }

                if (team.getNotifyType() == TeamNotifyType.Manager) {

                    // 只接收管理员和群主消息
                    // 从缓存获取群成员记录
                    final Class<TeamMemberData> memberClass = TeamMemberData.class;
                    // Member records are keyed by session ID and sender account joined with a bar,
                    // e.g. team 42 and account a1 give "42|a1", so each member of each team gets
                    // its own entry.
                    final String key = new SessionKey(sessionId, account).toString();

                    TeamMemberData member = cache.get(memberClass, key);

                    if (member == null) {
                        member = TeamCache.queryMember(sessionId, account); // 更新缓存
                        cache.put(key, member);
                    }

                    // 查询成员状态
                    return ((member.getRole() != MemberRole.Manager)
                        && (member.getRole() != MemberRole.Owner));
                }

                // Notification type All, or any value other than Mute and Manager, lets the
                // message through.
                return false;
            }
            else {

                // Without the cache, the flag word is decoded on every call; if neither the mute
                // bit nor the manager-only bit is set, control falls through to the final return
                // false.
                final long flags = TeamCache.getTeamFlags(sessionId);

                if (MuteFlags.isMuted(flags)) {
                    // 全员禁收

                    return true;
                }

                if (MuteFlags.isManagerOnly(flags)) {
                    // 限制管理员

                    final MemberRole role = TeamCache.queryMemberRole(sessionId, account);

                    // Any role other than Manager or Owner, a null role included, is blocked.
                    return (role != MemberRole.Manager) && (role != MemberRole.Owner);
                }
            }
        }
        else if (message.getSessionType() == com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum.SUPER_TEAM) {

            final String sessionId = message.getSessionId();
            final String account = message.getFromAccount();

            if (enabled) {
                final CacheManager cache = CacheManager.SingletonHolder.INSTANCE;

                SuperTeamData sTeam = cache.get(SuperTeamData.class, sessionId);

                if (sTeam == null) {
                    sTeam = SuperTeamCache.queryTeam(sessionId);
                    cache.put(sessionId, sTeam);
                }

                if (sTeam.getNotifyType() == TeamNotifyType.Mute) {
                    // 全员禁收
                    return true;
                }

                if (sTeam.getNotifyType() == TeamNotifyType.Manager) {
                    // 只接收管理员和群主消息
                    final Class<SuperTeamMemberData> memberClass = SuperTeamMemberData.class;
                    final String key = new SessionKey(sessionId, account).toString();

                    SuperTeamMemberData member = cache.get(memberClass, key);

                    if (member == null) {
                        member = SuperTeamCache.queryMember(sessionId, account);
                        cache.put(key, member);
                    }

                    // 判断成员状态
                    return ((member.getRole() != MemberRole.Manager)
                        && (member.getRole() != MemberRole.Owner));
                }

                return false;
            }
            else {

                final long flags = SuperTeamCache.getTeamFlags(sessionId);

                if (MuteFlags.isMuted(flags)) {
                    // 全员禁收

                    return true;
                }

                if (MuteFlags.isManagerOnly(flags)) {
                    // 限制管理员

                    final MemberRole role = SuperTeamCache.queryMemberRole(sessionId, account);

                    return (role != MemberRole.Manager) && (role != MemberRole.Owner);
                }
            }
        }

        // Any other session type, and any team whose settings let all messages through, is not
        // blocked.
        return false;
    }
}
