package io.trtc.tuikit.atomicxcore.api.contact

import kotlinx.coroutines.flow.StateFlow

/**
 * Every field is a val, so the StateFlow holders themselves cannot be reassigned.
 */
data class ContactState(
    // MARK: - Friend
    /** Friend list */
    val friendList: StateFlow<List<ContactInfo>>,

    /** Friend applications */
    val friendApplicationList: StateFlow<List<FriendApplicationInfo>>,

    /** Unread friend-application count */
    val friendApplicationUnreadCount: StateFlow<Int>,

    // MARK: - Blacklist
    /** Blacklist */
    val blackList: StateFlow<List<ContactInfo>>
)
