package io.trtc.tuikit.atomicxcore.api.live

import av.a0_2

/**
 * audienceCount is its own field, not derived from audienceList's size.
 */
data class LiveAudienceState(
    val audienceList: a0_2<List<LiveUserInfo>>,

    val audienceCount: a0_2<Int>,

    val adminList: a0_2<List<LiveUserInfo>>,

    val messageBannedUserList: a0_2<List<LiveUserInfo>>
)
