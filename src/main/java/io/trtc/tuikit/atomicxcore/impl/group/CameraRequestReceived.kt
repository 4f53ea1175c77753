/*
 * Reacts to IM group events for the logged-in user's joined groups. Membership changes that may
 * alter a group trigger refresh, which reloads that group on the store's coroutine scope and drops
 * the result. Events that remove the user from a group go through leave, which deletes the group
 * locally and then emits the matching event. Application events are only emitted, and an agreed
 * application also triggers refresh.
 */
package io.trtc.tuikit.atomicxcore.impl.group

import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.group.GetGroupInfoCompletionHandler
import io.trtc.tuikit.atomicxcore.api.group.GroupEvent
import io.trtc.tuikit.atomicxcore.api.group.GroupInfo
import kotlinx.coroutines.launch

/**
 * GroupStoreImpl's group listener: keeps the joined group list current and tells the group events on
 * groupEventFlow.
 */
class CameraRequestReceived(private val store: GroupStoreImpl) : V2TIMGroupListener() {

    /**
     * True when any listed member is the logged-in user.
     */
    private fun isSelf(members: List<V2TIMGroupMemberInfo>) = members.any { it.userID == V2TIMManager.getInstance().loginUser }

    /** Reads the group again; GetGroupInfoContinuation stores it while the user is a member. */
    private fun refresh(groupID: String) {
        // Launched on the store's scope so the SDK callback returns at once. The empty handler
        // drops success and failure alike.
        store.scope.launch {
            GetGroupInfoContinuation(store, groupID, object : GetGroupInfoCompletionHandler {
                override fun onSuccess(groupInfo: GroupInfo) {}
                override fun onFailure(code: Int, desc: String) {}
            }).invoke()
        }
    }

    private fun leave(groupID: String, event: GroupEvent) {
        // Removal comes before the event, so a collector of groupEventFlow already sees the list
        // without the group.
        store.removeGroupInfo(groupID)
        store.groupEventSharedFlow.tryEmit(event)
    }

    override fun onGroupCreated(groupID: String) = refresh(groupID)

    override fun onMemberEnter(groupID: String, memberList: List<V2TIMGroupMemberInfo>) = refresh(groupID)

    override fun onMemberLeave(groupID: String, member: V2TIMGroupMemberInfo) = refresh(groupID)

    override fun onMemberInvited(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: List<V2TIMGroupMemberInfo>) = refresh(groupID)

    override fun onMemberKicked(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: List<V2TIMGroupMemberInfo>) {
        // Only the user's own kick drops the group and emits OnKickedFromGroup; a kick of other
        // members just reloads the group.
        if (isSelf(memberList)) {
            leave(groupID, GroupEvent.OnKickedFromGroup(groupID, store.toGroupMember(opUser)))
        } else {
            refresh(groupID)
        }
    }

    override fun onGroupDismissed(groupID: String, opUser: V2TIMGroupMemberInfo) =
        leave(groupID, GroupEvent.OnGroupDismissed(groupID, store.toGroupMember(opUser)))

    override fun onQuitFromGroup(groupID: String) = leave(groupID, GroupEvent.OnQuitFromGroup(groupID))

    override fun onReceiveJoinApplication(groupID: String, member: V2TIMGroupMemberInfo, opReason: String?) {
        store.groupEventSharedFlow.tryEmit(GroupEvent.OnReceiveJoinApplication(groupID, store.toGroupMember(member), opReason))
    }

    override fun onApplicationProcessed(groupID: String, opUser: V2TIMGroupMemberInfo, isAgreeJoin: Boolean, opReason: String?) {
        store.groupEventSharedFlow.tryEmit(GroupEvent.OnApplicationProcessed(groupID, store.toGroupMember(opUser), isAgreeJoin, opReason))
        // The event is emitted first; the group is reloaded only when isAgreeJoin is true.
        if (isAgreeJoin) refresh(groupID)
    }
}
