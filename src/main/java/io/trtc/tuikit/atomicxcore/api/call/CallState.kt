package io.trtc.tuikit.atomicxcore.api.call

import av.a0_2
import io.trtc.tuikit.atomicxcore.api.device.NetworkQuality

/**
 * Each field is held in an a0_2. The two LinkedHashSet fields keep insertion order and never hold
 * two equal entries.
 */
data class CallState(
    // MARK: - Current Call
    /** Active call information */
    var activeCall: a0_2<CallInfo>,

    // MARK: - Call History
    /** Recent call records */
    var recentCalls: a0_2<LinkedHashSet<CallInfo>>,

    /** Pagination cursor */
    var cursor: a0_2<String?>,

    // MARK: - Participants & Media State
    /** Current user's participant info */
    var selfInfo: a0_2<CallParticipantInfo>,

    /** All participants */
    var allParticipants: a0_2<LinkedHashSet<CallParticipantInfo>>,

    /** userID → speaker volume */
    var speakerVolumes: a0_2<Map<String, Int>>,

    /** userID → network quality for each participant */
    var networkQualities: a0_2<Map<String, NetworkQuality>>
)
