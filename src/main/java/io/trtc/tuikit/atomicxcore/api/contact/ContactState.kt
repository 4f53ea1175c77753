package io.trtc.tuikit.atomicxcore.api.contact

import av.a0_2

/**
 * Every field is a val, so the a0_2 holders themselves cannot be reassigned.
 */
data class ContactState(
    // MARK: - Friend
    /** Friend list */
    val friendList: a0_2<List<ContactInfo>>,

    /** Friend applications */
    val friendApplicationList: a0_2<List<FriendApplicationInfo>>,

    /** Unread friend-application count */
    val friendApplicationUnreadCount: a0_2<Int>,

    // MARK: - Blacklist
    /** Blacklist */
    val blackList: a0_2<List<ContactInfo>>
)
