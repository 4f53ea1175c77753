package io.trtc.tuikit.atomicxcore.api.group

/**
 * A group's profile. In updateProfile only groupName, notification and avatarURL are sent, and only when
 * non-null; the other fields are read from the service.
 */
data class GroupInfo(
    var groupID: String,
    var groupName: String? = null,
    var avatarURL: String? = null,
    var groupType: GroupType? = null,
    var notification: String? = null,
    var joinOption: GroupJoinOption? = null,
    var inviteOption: GroupInviteOption? = null,
    var memberCount: Int? = null,
    var isAllMuted: Boolean? = null,
    var groupOwner: String? = null,
    var selfRole: GroupMemberRole? = null,
    var groupAttributes: Map<String, String>? = null
)
