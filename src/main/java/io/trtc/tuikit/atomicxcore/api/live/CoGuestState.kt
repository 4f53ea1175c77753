package io.trtc.tuikit.atomicxcore.api.live

import av.a0_2

/**
 * connected holds seat-level user info, while invitees, applicants and candidates hold user info
 * only.
 */
data class CoGuestState(
    val connected: a0_2<List<SeatUserInfo>>,
    val invitees: a0_2<List<LiveUserInfo>>,
    val applicants: a0_2<List<LiveUserInfo>>,
    val candidates: a0_2<List<LiveUserInfo>>
)
