package io.trtc.tuikit.atomicxcore.api.live

/** A live: its settings, owner and counts. updateLiveInfo changes the fields that its ModifyFlags name. */
data class LiveInfo(
    val liveID: String = "",
    val liveName: String = "",
    val notice: String = "",
    val isMessageDisable: Boolean = false,
    val isPublicVisible: Boolean = true,
    val maxSeatCount: Int = 0,
    val coverURL: String = "",
    val backgroundURL: String = "",
    val categoryList: List<Int> = emptyList(),
    val activityStatus: Int = 0,
    val liveOwner: LiveUserInfo = LiveUserInfo(),
    val createTime: Long = 0,
    val totalViewerCount: Int = 0,
    val isStarted: Boolean = false
) {
    enum class ModifyFlag { LIVE_NAME, NOTICE, IS_MESSAGE_DISABLE, IS_PUBLIC_VISIBLE, COVER_URL, BACKGROUND_URL, CATEGORY_LIST, ACTIVITY_STATUS }
}
