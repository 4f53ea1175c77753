package io.trtc.tuikit.atomicxcore.api.group

import kotlinx.coroutines.flow.SharedFlow
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.impl.group.GroupStoreImpl

/**
 * Unlike GroupMemberStore, this store is not bound to one group, so per-group calls take the group
 * ID as an argument.
 */
abstract class GroupStore {
    /**
     * All users of shared read and change this same state object.
     */
    abstract val state: GroupState
    abstract val groupEventFlow: SharedFlow<GroupEvent>

    companion object {
        // Created once when the companion is initialised and reused for the process. With
        // @JvmStatic, Java reads it as GroupStore.getShared().
        @JvmStatic
        val shared: GroupStore = GroupStoreImpl()
    }

    /** 加载已加入群组列表 / Load joined group list */
    abstract fun loadJoinedGroups(handler: CompletionHandler? = null)

    /** 加载群资料 / Load group profile */
    abstract fun getGroupInfo(groupID: String, handler: GetGroupInfoCompletionHandler)

    /** 创建群组 / Create group */
    abstract fun createGroup(params: GroupCreateParams, handler: CreateGroupCompletionHandler)

    /** 解散群组 / Dismiss group */
    abstract fun dismissGroup(groupId: String, handler: CompletionHandler? = null)

    /** 退出群组 / Quit group */
    abstract fun quitGroup(groupId: String, handler: CompletionHandler? = null)

    /** 加入群聊 / Join group */
    abstract fun joinGroup(groupID: String, message: String? = null, handler: CompletionHandler? = null)

    /** 加载入群申请列表 / Load group application list */
    abstract fun loadApplications(handler: CompletionHandler? = null)

    /** 清除未读申请数 / Clear unread application count */
    abstract fun clearApplicationUnreadCount(handler: CompletionHandler? = null)

    /** 接受群申请 / Accept application */
    abstract fun acceptApplication(info: GroupApplicationInfo, handler: CompletionHandler? = null)

    /** 拒绝群申请 / Refuse application */
    abstract fun refuseApplication(info: GroupApplicationInfo, handler: CompletionHandler? = null)

    /** 修改群发言状态 / Set group all-member mute status */
    abstract fun muteAllMembers(groupID: String, isMuted: Boolean, handler: CompletionHandler? = null)

    /** 转让群主 / Change group owner */
    abstract fun changeOwner(groupID: String, newOwnerID: String, handler: CompletionHandler? = null)

    /**
     * 设置被邀请人员进群是否需要被邀请者同意
     * Set whether invited members need consent to join
     * @param groupID 群 ID / Group ID
     * @param option 邀请选项 / Invite option
     * @param handler 完成回调 / Completion callback
     */
    abstract fun setInviteOption(groupID: String, option: GroupInviteOption, handler: CompletionHandler? = null)

    /**
     * 设置申请加群是否需要管理员/群主同意
     * Set whether joining requires admin/owner approval
     * @param groupID 群 ID / Group ID
     * @param option 加群选项 / Join option
     * @param handler 完成回调 / Completion callback
     */
    abstract fun setJoinOption(groupID: String, option: GroupJoinOption, handler: CompletionHandler? = null)

    /** 加载群自定义属性 / Load group custom attributes */
    abstract fun loadGroupAttributes(groupID: String, keys: List<String>? = null, handler: CompletionHandler? = null)

    /** 更新群资料 / Update group profile */
    abstract fun updateProfile(info: GroupInfo, handler: CompletionHandler? = null)
}
