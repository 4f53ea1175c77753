package io.trtc.tuikit.atomicxcore.api.search

import io.trtc.tuikit.atomicxcore.api.group.GroupInviteOption
import io.trtc.tuikit.atomicxcore.api.group.GroupJoinOption
import io.trtc.tuikit.atomicxcore.api.group.GroupType
import io.trtc.tuikit.atomicxcore.api.login.UserProfile
import io.trtc.tuikit.atomicxcore.api.message.MessageType

/** What a search looks through. */
enum class SearchType(val value: Int) {
    USER(0), FRIEND(1), GROUP(2), GROUP_MEMBER(3), MESSAGE(4);

    companion object {
        @JvmStatic
        fun parse(value: Int): SearchType? = entries.firstOrNull { it.value == value }
    }
}

/** Whether a result must match any (OR) or all (AND) of the keywords; the values are the SDK's match types. */
enum class KeywordListMatchMode(val value: Int) {
    OR(0), AND(1)
}

data class FriendSearchInfo(
    var userID: String,
    var friendRemark: String? = null,
    var friendAddTime: Long = 0,
    var friendCustomInfo: HashMap<String, ByteArray>? = null,
    var userProfile: UserProfile? = null,
)

data class GroupSearchInfo(
    var groupID: String,
    var groupType: GroupType,
    var groupName: String? = null,
    var memberCount: Int = 0,
    var avatarURL: String? = null,
    var introduction: String? = null,
    var joinOption: GroupJoinOption? = null,
    var inviteOption: GroupInviteOption? = null,
)

/** Limits a member search to these groups (all joined groups when null). */
data class GroupMemberSearchFilter(var groupIDList: List<String>? = null)

/** Limits a message search to one conversation, a time window, senders and message types. */
data class MessageSearchFilter(
    var conversationID: String? = null,
    var searchTimePosition: Long = 0,
    var searchTimePeriod: Long = 0,
    var senderUserIDList: List<String>? = null,
    var messageTypeList: List<MessageType>? = null,
)
