package io.trtc.tuikit.atomicxcore.api.message

import av.a0_2
import io.trtc.tuikit.atomicxcore.api.group.GroupMember
import io.trtc.tuikit.atomicxcore.api.login.UserProfile

/**
 * Action-related reactive data for a single message.
 *
 * Contains paginated message visibility data (read/unread members) and
 * reaction user data.
 */
data class MessageActionState(
    /** Group members who have read this message. */
    val readMemberList: a0_2<List<GroupMember>>,

    /** Whether there are more read members to load. */
    val hasMoreReadMembers: a0_2<Boolean>,

    /** Group members who have not yet read this message. */
    val unreadMemberList: a0_2<List<GroupMember>>,

    /** Whether there are more unread members to load. */
    val hasMoreUnreadMembers: a0_2<Boolean>,

    /** Users who reacted to this message. */
    val reactionUserList: a0_2<List<UserProfile>>,

    /** Whether there are more reaction users to load. */
    val hasMoreReactionUsers: a0_2<Boolean>
)
