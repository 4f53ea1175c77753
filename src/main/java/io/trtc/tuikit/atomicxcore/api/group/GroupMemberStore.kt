package io.trtc.tuikit.atomicxcore.api.group

import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.group.GroupMemberStoreImpl

/**
 * 群成员 Store
 * Group member store
 */
abstract class GroupMemberStore {
    /**
     * The group is fixed at creation, so unlike GroupStore, methods here take no groupID.
     */
    abstract val state: GroupMemberState

    companion object {
        /**
         * Lets Java callers write GroupMemberStore.create(id) without going through Companion.
         */
        @JvmStatic
        fun create(groupID: String): GroupMemberStore {
            // Each call returns a new instance, even for a repeated groupID, so keep the instance
            // rather than calling again.
            return GroupMemberStoreImpl(groupID)
        }
    }

    /**
     * 加载群成员列表（首页）
     * Load group member list (first page)
     * @param roles 过滤角色列表，默认 [ALL] / Filter roles, default [ALL]
     */
    abstract fun loadMembers(roles: List<GroupMemberFilterRole> = listOf(GroupMemberFilterRole.ALL), handler: CompletionHandler? = null)

    /**
     * 加载更多群成员
     * Load more group members
     */
    abstract fun loadMoreMembers(handler: CompletionHandler? = null)

    /**
     * 设置/取消群成员角色
     * Set/cancel group member role
     */
    abstract fun setMemberRole(userID: String, role: GroupMemberRole, handler: CompletionHandler? = null)

    /**
     * 禁言/解除禁言
     * Mute/unmute group member
     * @param muteUntil 禁言到期时间戳（秒），0 表示解除禁言 / Mute until timestamp (seconds), 0 means unmute
     */
    abstract fun muteMember(userID: String, muteUntil: Long, handler: CompletionHandler? = null)

    /**
     * 批量拉人入群
     * Batch add members to group
     */
    abstract fun addMember(userIDs: List<String>, handler: CompletionHandler? = null)

    /**
     * 踢人
     * Kick out group members
     */
    abstract fun deleteMember(userIDs: List<String>, handler: CompletionHandler? = null)

    /**
     * 设置自己在群里的名片
     * Set self name card in group
     */
    abstract fun setSelfNameCard(nameCard: String, handler: CompletionHandler? = null)

    /**
     * 获取群成员信息
     * Get group member info
     */
    abstract fun getMemberInfo(userIDs: List<String>, handler: GetMemberInfoCompletionHandler)
}
