/*
 * Bundles four StateFlows for a room: audience and admin lists, message-banned users and audience
 * count.
 */
package io.trtc.tuikit.atomicxcore.api.live

import kotlinx.coroutines.flow.StateFlow

data class LiveAudienceState(
    val audienceList: StateFlow<List<LiveUserInfo>>,

    val audienceCount: StateFlow<Int>,

    val adminList: StateFlow<List<LiveUserInfo>>,

    val messageBannedUserList: StateFlow<List<LiveUserInfo>>
)
