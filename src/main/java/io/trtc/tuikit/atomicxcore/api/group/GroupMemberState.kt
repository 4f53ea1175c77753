/*
 * Holds StateFlows of the group member list and whether more members remain to load.
 */
package io.trtc.tuikit.atomicxcore.api.group

import kotlinx.coroutines.flow.StateFlow

data class GroupMemberState(
    val memberList: StateFlow<List<GroupMember>>,
    val hasMoreMembers: StateFlow<Boolean>
)
