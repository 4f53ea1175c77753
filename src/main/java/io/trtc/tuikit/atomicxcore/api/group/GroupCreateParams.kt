package io.trtc.tuikit.atomicxcore.api.group

/** What GroupStore.createGroup needs: type and name, and optionally the ID, avatar and first members. */
data class GroupCreateParams(
    var groupType: GroupType,
    var groupName: String,
    var groupID: String? = null,
    var avatarURL: String? = null,
    var memberList: List<String>? = null
)
