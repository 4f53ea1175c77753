package io.trtc.tuikit.atomicxcore.api.live

import av.a0_2

/**
 * applicant is nullable and holds at most one pending host, unlike the invitees list.
 */
data class CoHostState(
    val coHostStatus: a0_2<CoHostStatus>,
    val connected: a0_2<List<SeatUserInfo>>,
    val invitees: a0_2<List<SeatUserInfo>>,
    val applicant: a0_2<SeatUserInfo?>,
    val candidatesCursor: a0_2<String>,
    val candidates: a0_2<List<SeatUserInfo>>
)
