/*
 * Maps between the engine's live-list and room types and the stores' models. toLiveInfo and
 * toEngineLiveInfo are not symmetric. The owner, creation time, view count and started flag go
 * only from engine to model, because the engine object built by toEngineLiveInfo leaves them
 * unset. toModifyFlag maps each model flag to an engine flag, and toSeat builds a seat with its
 * user's role and device states.
 */
package io.trtc.tuikit.atomicxcore.impl.live

import com.tencent.cloud.tuikit.engine.extension.TUILiveListManager
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.device.DeviceStatus
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveSummaryData
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import io.trtc.tuikit.atomicxcore.api.live.Role
import io.trtc.tuikit.atomicxcore.api.live.SeatInfo
import io.trtc.tuikit.atomicxcore.api.live.SeatUserInfo

/** Engine data to the stores' models and back. */
internal object LiveConverter {
    /**
     * The owner's ID, name and avatar become a LiveUserInfo, and the engine's view count becomes
     * totalViewerCount.
     */
    fun toLiveInfo(info: TUILiveListManager.LiveInfo) = LiveInfo(
        liveID = info.roomId, liveName = info.name, notice = info.notice,
        isMessageDisable = info.isMessageDisableForAllUser, isPublicVisible = info.isPublicVisible,
        maxSeatCount = info.maxSeatCount, coverURL = info.coverUrl, backgroundURL = info.backgroundUrl,
        categoryList = info.categoryList.toList(), activityStatus = info.activityStatus,
        liveOwner = LiveUserInfo(info.ownerId, info.ownerName, info.ownerAvatarUrl),
        createTime = info.createTime, totalViewerCount = info.viewCount, isStarted = info.isStarted
    )

    fun toEngineLiveInfo(info: LiveInfo) = TUILiveListManager.LiveInfo().apply {
        roomId = info.liveID
        name = info.liveName
        notice = info.notice
        isMessageDisableForAllUser = info.isMessageDisable
        isPublicVisible = info.isPublicVisible
        maxSeatCount = info.maxSeatCount
        coverUrl = info.coverURL
        backgroundUrl = info.backgroundURL
        // Copied into a new mutable list, so later changes to the engine object do not touch the
        // model's list.
        categoryList = info.categoryList.toMutableList()
        activityStatus = info.activityStatus
    }

    /**
     * The when has no else branch, so a new ModifyFlag needs its own branch here before this
     * compiles.
     */
    fun toModifyFlag(flag: LiveInfo.ModifyFlag) = when (flag) {
        LiveInfo.ModifyFlag.LIVE_NAME -> TUILiveListManager.LiveModifyFlag.NAME
        LiveInfo.ModifyFlag.NOTICE -> TUILiveListManager.LiveModifyFlag.NOTICE
        LiveInfo.ModifyFlag.IS_MESSAGE_DISABLE -> TUILiveListManager.LiveModifyFlag.DISABLE_MESSAGE
        LiveInfo.ModifyFlag.IS_PUBLIC_VISIBLE -> TUILiveListManager.LiveModifyFlag.PUBLIC
        LiveInfo.ModifyFlag.COVER_URL -> TUILiveListManager.LiveModifyFlag.COVER_URL
        LiveInfo.ModifyFlag.BACKGROUND_URL -> TUILiveListManager.LiveModifyFlag.BACKGROUND_URL
        LiveInfo.ModifyFlag.CATEGORY_LIST -> TUILiveListManager.LiveModifyFlag.CATEGORY
        LiveInfo.ModifyFlag.ACTIVITY_STATUS -> TUILiveListManager.LiveModifyFlag.ACTIVITY_STATUS
    }

    /**
     * Field names differ between the two sides: duration becomes totalDuration, and
     * totalMessageCount becomes totalMessageSent.
     */
    fun toSummary(statistics: TUILiveListManager.LiveStatistics) = LiveSummaryData(
        totalDuration = statistics.duration, totalViewers = statistics.totalViewers,
        totalGiftsSent = statistics.totalGiftsSent, totalGiftUniqueSenders = statistics.totalUniqueGiftSenders,
        totalGiftCoins = statistics.totalGiftCoins, totalLikesReceived = statistics.totalLikesReceived,
        totalMessageSent = statistics.totalMessageCount
    )

    /**
     * An empty user ID gives a seat whose user carries only the live ID. Otherwise the role is
     * OWNER when the seat's user matches owner. Example: a seat whose user is the owner, with the
     * microphone on and the camera locked, gets microphone ON and allowOpenCamera false.
     */
    fun toSeat(seat: TUIRoomDefine.SeatFullInfo, owner: String) = SeatInfo(
        index = seat.seatIndex, isLocked = seat.isSeatLocked,
        userInfo = if (seat.userId.isEmpty()) SeatUserInfo(liveID = seat.roomId) else SeatUserInfo(
            userID = seat.userId, userName = seat.userName, avatarURL = seat.avatarUrl,
            role = if (seat.userId == owner) Role.OWNER else Role.GENERAL_USER, liveID = seat.roomId,
            microphoneStatus = if (seat.userMicrophoneOn) DeviceStatus.ON else DeviceStatus.OFF,
            allowOpenMicrophone = !seat.isMicrophoneLocked,
            cameraStatus = if (seat.userCameraOn) DeviceStatus.ON else DeviceStatus.OFF,
            allowOpenCamera = !seat.isCameraLocked
        )
    )
}
