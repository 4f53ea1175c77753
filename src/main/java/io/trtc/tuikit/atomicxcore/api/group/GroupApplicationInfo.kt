package io.trtc.tuikit.atomicxcore.api.group

import com.tencent.imsdk.v2.V2TIMGroupApplication

/** A group join application, as GroupStore.loadApplications lists it. */
data class GroupApplicationInfo(
    var applicationID: String,
    var groupID: String? = null,
    var fromUser: String? = null,
    var fromUserNickname: String? = null,
    var fromUserAvatarURL: String? = null,
    var toUser: String? = null,
    var addTime: Long = 0,
    var requestMsg: String? = null,
    var handledMsg: String? = null,
    var type: GroupApplicationType = GroupApplicationType.JOIN_APPROVED_BY_ADMIN,
    var handledStatus: GroupApplicationHandledStatus = GroupApplicationHandledStatus.UNHANDLED,
    var handledResult: GroupApplicationHandledResult = GroupApplicationHandledResult.REFUSED,
    /** Internal use only: raw SDK application object. */
    internal var rawApplication: V2TIMGroupApplication? = null
)
