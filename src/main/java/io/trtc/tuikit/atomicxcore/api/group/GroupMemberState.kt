package io.trtc.tuikit.atomicxcore.api.group

import av.a0_2

/**
 * Member data for the one group a GroupMemberStore was created for.
 */
data class GroupMemberState(
    val memberList: a0_2<List<GroupMember>>,
    val hasMoreMembers: a0_2<Boolean>
)
