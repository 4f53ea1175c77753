package io.trtc.tuikit.atomicxcore.api.message

import kotlinx.coroutines.flow.StateFlow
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
    val readMemberList: StateFlow<List<GroupMember>>,

    /** Whether there are more read members to load. */
    val hasMoreReadMembers: StateFlow<Boolean>,

    /** Group members who have not yet read this message. */
    val unreadMemberList: StateFlow<List<GroupMember>>,

    /** Whether there are more unread members to load. */
    val hasMoreUnreadMembers: StateFlow<Boolean>,

    /** Users who reacted to this message. */
    val reactionUserList: StateFlow<List<UserProfile>>,

    /** Whether there are more reaction users to load. */
    val hasMoreReactionUsers: StateFlow<Boolean>
)
