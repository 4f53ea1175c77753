/*
 * Bundles observable co-host state: the connection status, connected and invited hosts, a single
 * applicant that is null when absent, and candidates with their cursor string.
 */
package io.trtc.tuikit.atomicxcore.api.live

import kotlinx.coroutines.flow.StateFlow

data class CoHostState(
    val coHostStatus: StateFlow<CoHostStatus>,
    val connected: StateFlow<List<SeatUserInfo>>,
    val invitees: StateFlow<List<SeatUserInfo>>,
    val applicant: StateFlow<SeatUserInfo?>,
    val candidatesCursor: StateFlow<String>,
    val candidates: StateFlow<List<SeatUserInfo>>
)
