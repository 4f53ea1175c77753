package io.trtc.tuikit.atomicxcore.api.group

import av.a0_2

/**
 * Kept by the shared GroupStore, so every caller reads the same lists and count.
 */
data class GroupState(
    val joinedGroupList: a0_2<List<GroupInfo>>,
    val applicationList: a0_2<List<GroupApplicationInfo>>,
    val unreadApplicationCount: a0_2<Int>,
)
