/*
 * Listens to IM events for a GroupMemberStoreImpl. Group events add or remove members of the
 * store's own group, and friendship events rewrite friend remarks on matching members. Both change
 * _members through update, which replaces the list as a whole.
 */
package io.trtc.tuikit.atomicxcore.impl.group

import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendshipListener
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import kotlinx.coroutines.flow.update

/** Keeps a GroupMemberStoreImpl's member list current as members of its group come and go. */
class GroupEventHandler(private val store: GroupMemberStoreImpl) : V2TIMGroupListener() {

    /**
     * Events for other groups are ignored; how entries combine is left to mergeMembers.
     */
    private fun add(groupID: String, memberList: List<V2TIMGroupMemberInfo>) {
        if (groupID == store.groupID) store.mergeMembers(memberList.map { store.toGroupMember(it) })
    }

    private fun remove(groupID: String, userIDs: List<String>) {
        // All listed user IDs are dropped in one update; IDs not in the list change nothing.
        if (groupID == store.groupID) store._members.update { members -> members.filterNot { it.userID in userIDs } }
    }

    override fun onMemberEnter(groupID: String, memberList: List<V2TIMGroupMemberInfo>) = add(groupID, memberList)

    override fun onMemberInvited(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: List<V2TIMGroupMemberInfo>) =
        add(groupID, memberList)

    override fun onMemberLeave(groupID: String, member: V2TIMGroupMemberInfo) = remove(groupID, listOf(member.userID))

    override fun onMemberKicked(groupID: String, opUser: V2TIMGroupMemberInfo, memberList: List<V2TIMGroupMemberInfo>) =
        remove(groupID, memberList.map { it.userID })
}

/** Carries friend remark changes into a GroupMemberStoreImpl's member list. */
class FriendEventHandler(private val store: GroupMemberStoreImpl) : V2TIMFriendshipListener() {
    override fun onFriendInfoChanged(infoList: List<V2TIMFriendInfo>) {
        // If a user appears twice in infoList, associate keeps the later remark.
        val remarks = infoList.associate { it.userID to it.friendRemark }
        // Only members whose ID is in remarks are copied with the new remark; the others stay as
        // they were.
        store._members.update { members ->
            members.map { member -> if (member.userID in remarks) member.copy(friendRemark = remarks[member.userID]) else member }
        }
    }
}
