package io.trtc.tuikit.atomicxcore.impl.view.live

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

/** The engine's user for a live user, as the core view's live data holds it. */
internal fun LiveUserInfo.toUserInfo(): TUIRoomDefine.UserInfo = TUIRoomDefine.UserInfo().also {
    it.userId = userID
    it.userName = userName
    it.avatarUrl = avatarURL
}
