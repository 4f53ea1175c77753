package io.trtc.tuikit.atomicxcore.api.call

import kotlinx.coroutines.flow.StateFlow
import io.trtc.tuikit.atomicxcore.api.device.NetworkQuality

/**
 * Each field is held in an StateFlow. The two LinkedHashSet fields keep insertion order and never hold
 * two equal entries.
 */
data class CallState(
    // MARK: - Current Call
    /** Active call information */
    var activeCall: StateFlow<CallInfo>,

    // MARK: - Call History
    /** Recent call records */
    var recentCalls: StateFlow<LinkedHashSet<CallInfo>>,

    /** Pagination cursor */
    var cursor: StateFlow<String?>,

    // MARK: - Participants & Media State
    /** Current user's participant info */
    var selfInfo: StateFlow<CallParticipantInfo>,

    /** All participants */
    var allParticipants: StateFlow<LinkedHashSet<CallParticipantInfo>>,

    /** userID → speaker volume */
    var speakerVolumes: StateFlow<Map<String, Int>>,

    /** userID → network quality for each participant */
    var networkQualities: StateFlow<Map<String, NetworkQuality>>
)
