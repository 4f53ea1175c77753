package io.trtc.tuikit.atomicxcore.api.live

import av.a0_2

/** The fetched lives, the cursor of the next page ("" at the end) and the live this user is in. */
data class LiveListState(
    val liveList: a0_2<List<LiveInfo>>,
    val liveListCursor: a0_2<String>,
    val currentLive: a0_2<LiveInfo>
)
